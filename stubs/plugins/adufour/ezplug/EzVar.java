// Stand-in for EzPlug's EzVar: a component of a form holding a value that the user sets.
package plugins.adufour.ezplug;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EzVar<T> extends EzComponent
{
    private T _value;

    /**
     * Each component shown only while this var holds one of its values.
     */
    private Map<EzComponent, List<T>> _visibilityTriggers = new HashMap<EzComponent, List<T>>();

    protected EzVar(String name, T value)
    {
        super(name);
        _value = value;
    }

    public T getValue()
    {
        return _value;
    }

    public void setValue(T value)
    {
        _value = value;
        updateVisibility();
    }

    /**
     * Shows the target only while this var holds one of the given values.
     */
    @SafeVarargs
    public final void addVisibilityTriggerTo(EzComponent target, T... values)
    {
        _visibilityTriggers.put(target, Arrays.asList(values));
        updateVisibility();
    }

    private void updateVisibility()
    {
        for (Map.Entry<EzComponent, List<T>> trigger : _visibilityTriggers.entrySet())
            trigger.getKey().setVisible(trigger.getValue().contains(_value));
    }
}
