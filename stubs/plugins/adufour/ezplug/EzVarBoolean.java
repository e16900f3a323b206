// Stand-in for EzPlug's EzVarBoolean: a box the user ticks.
package plugins.adufour.ezplug;

public class EzVarBoolean extends EzVar<Boolean>
{
    public EzVarBoolean(String name, boolean value)
    {
        super(name, Boolean.valueOf(value));
    }
}
