// Stand-in for EzPlug's EzVarText: a text typed by the user, empty by default.
package plugins.adufour.ezplug;

public class EzVarText extends EzVar<String>
{
    public EzVarText(String name)
    {
        super(name, "");
    }
}
