// Stand-in for EzPlug's EzComponent: a named, shown or hidden component of a form.
package plugins.adufour.ezplug;

public abstract class EzComponent
{
    private String _name;

    private boolean _visible = true;

    protected EzComponent(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
    }
}
