// Stand-in for EzPlug's EzPlug: a plug-in with a form of components, opened by initialize() and
// run by execute().
package plugins.adufour.ezplug;

import icy.plugin.PluginDescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class EzPlug
{
    private List<EzComponent> _components = new ArrayList<EzComponent>();

    /**
     * Builds the form. Called by the host when the plug-in opens.
     */
    protected abstract void initialize();

    /**
     * Runs the plug-in. Called by the host when the user presses Run.
     */
    protected abstract void execute();

    /**
     * Releases what the plug-in holds. Called by the host when the plug-in closes.
     */
    public abstract void clean();

    protected void addEzComponent(EzComponent component)
    {
        _components.add(component);
    }

    /**
     * Returns the components of the form, in the order they were added.
     */
    public List<EzComponent> getEzComponents()
    {
        return _components;
    }

    public PluginDescriptor getDescriptor()
    {
        return new PluginDescriptor(getClass());
    }
}
