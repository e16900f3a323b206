// Stand-in for EzPlug's EzVarEnum: a choice among the values of an enum, the first by default.
package plugins.adufour.ezplug;

public class EzVarEnum<E extends Enum<E>> extends EzVar<E>
{
    private E[] _values;

    public EzVarEnum(String name, E[] values)
    {
        super(name, values[0]);
        _values = values;
    }

    /**
     * Returns the values offered to the user, in order.
     */
    public E[] getDefaultValues()
    {
        return _values;
    }
}
