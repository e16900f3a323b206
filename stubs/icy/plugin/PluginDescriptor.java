// Stand-in for Icy's PluginDescriptor: what the host knows of a plug-in's class.
package icy.plugin;

public class PluginDescriptor
{
    private String _packageName;

    public PluginDescriptor(Class<?> pluginClass)
    {
        _packageName = pluginClass.getPackage().getName();
    }

    public String getPackageName()
    {
        return _packageName;
    }
}
