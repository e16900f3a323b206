// Stand-in for EzPlug's EzStoppable: a plug-in whose run the host's Stop button can end.
package plugins.adufour.ezplug;

public interface EzStoppable
{
    void stopExecution();
}
