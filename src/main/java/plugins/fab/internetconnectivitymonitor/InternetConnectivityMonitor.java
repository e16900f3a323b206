/*
 * Runs a connectivity monitor from a plugin dialog with a mode choice, a ping target and an
 * archive toggle. With the toggle set, it builds the map for the chosen mode and loads every day
 * from the first to the last archived file into it, one T per day, on the calling thread.
 * Otherwise it starts a background daemon that samples either general Internet access every 5
 * seconds or a ping of the target every 10 seconds into a map stored under the plugin's package
 * directory. The daemons run until their map's sequence is closed; the stop flag is checked only
 * by the archive loading loop.
 */
package plugins.fab.internetconnectivitymonitor;

import icy.network.NetworkUtil;
import icy.system.IcyHandledException;
import icy.system.thread.ThreadUtil;
import icy.util.ClassUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

import plugins.adufour.ezplug.EzPlug;
import plugins.adufour.ezplug.EzStoppable;
import plugins.adufour.ezplug.EzVarBoolean;
import plugins.adufour.ezplug.EzVarEnum;
import plugins.adufour.ezplug.EzVarText;

/**
 * Plugin monitoring the Internet connectivity or the ping status of a target.
 * 
 */
public class InternetConnectivityMonitor extends EzPlug implements EzStoppable
{
    EzVarEnum<Mode> _mode = new EzVarEnum<Mode>("Mode", Mode.values());
    EzVarText _target = new EzVarText("Target");
    EzVarBoolean _load = new EzVarBoolean("Load archives", false);

    Pattern _targetValidator = null;

    /**
     * Set by stopExecution from another thread and read in the loop of loadData, hence volatile;
     * it is reset at the start of each execute.
     */
    volatile boolean _interruptFlag = false;

    private enum Mode
    {
        INTERNET("Internet"), PING("Ping");

        private String _name;

        private Mode(String name)
        {
            _name = name;
        }

        public String toString()
        {
            return _name;
        }
    }

    @Override
    protected void initialize()
    {
        addEzComponent(_mode);
        addEzComponent(_target);
        addEzComponent(_load);

        // The target field is shown only in Ping mode.
        _mode.addVisibilityTriggerTo(_target, Mode.PING);
    }

    @Override
    protected void execute()
    {
        _interruptFlag = false;

        final Mode mode = _mode.getValue();

        final boolean load = _load.getValue().booleanValue();

        if (load)
        {
            ConnectivityMap map = null;
            switch (mode)
            {
                case INTERNET:
                    map = getInternetConnectivityMap();
                    break;
                case PING:
                    // getPingTarget throws a handled exception for an empty or invalid target
                    // before any map is created.
                    map = getPingConnectivityMap(getPingTarget());
                    break;
            }

            loadData(map);
        }
        else
        {
            switch (mode)
            {
                case INTERNET:

                    // The daemon loops until its sequence is closed, so it runs on a background
                    // thread and execute returns at once.
                    ThreadUtil.bgRun(new Runnable()
                    {
                        public void run()
                        {
                            InternetMonitoringDaemon daemon = new InternetMonitoringDaemon();
                            daemon.run();
                        }
                    });

                break;

                case PING:
                    // The target is read and validated here, on the calling thread, so an invalid
                    // value is reported before any thread starts.
                    final String target = getPingTarget();

                    ThreadUtil.bgRun(new Runnable()
                    {
                        public void run()
                        {
                            PingMonitoringDaemon daemon = new PingMonitoringDaemon(target);
                            daemon.run();
                        }
                    });

                break;
            }
        }
    }

    @Override
    public void clean()
    {
    }

    @Override
    public void stopExecution()
    {
        _interruptFlag = true;
    }

    /**
     * Returns a {@link ConnectivityMap} logging the Internet connectivity.
     */
    private ConnectivityMap getInternetConnectivityMap()
    {
        // Samples every 5 seconds, giving 180 columns per row.
        return new ConnectivityMap(rootDirectory() + "/internet", "Internet connectivity monitor", 5);
    }

    /**
     * Returns a {@link ConnectivityMap} logging the ping status of the given target.
     */
    private ConnectivityMap getPingConnectivityMap(String target)
    {
        // Each target gets its own archive folder; 10-second sampling gives 90 columns per row.
        return new ConnectivityMap(rootDirectory() + "/ping/" + target, "Ping: " + target, 10);
    }

    private String getPingTarget()
    {
        String retVal = _target.getValue();
        if (retVal != null) retVal = retVal.trim();

        if ((retVal == null) || retVal.isEmpty()) throw new IcyHandledException("'Target' is empty.");

        // Lowercasing lets the validator accept only lowercase letters and sends differently cased
        // spellings of a target to one folder.
        retVal = retVal.toLowerCase();

        // Only letters, digits, '-', '_', '.' and ':' (IPv6) pass, so no spaces or slashes reach
        // the ping command line or the archive path.
        if (_targetValidator == null) _targetValidator = Pattern.compile("[a-z0-9\\-_\\.:]*");
        if (!_targetValidator.matcher(retVal).matches()) throw new IcyHandledException(
                "'" + retVal + "' is not a valid URL/IP.");

        return retVal;
    }

    private void loadData(ConnectivityMap map)
    {
        final Calendar begin = convert(map.getFirstArchivedDay());
        final Calendar end = convert(map.getLastArchivedDay());

        // Both are null together, when no log file exists.
        if ((begin == null) || (end == null)) throw new IcyHandledException("No existing archives");

        Calendar pos = begin;
        // Every calendar day in the range is loaded in order, including days without a file, which
        // become blank maps.
        while (pos.compareTo(end) <= 0)
        {
            if (_interruptFlag) break;

            int year = pos.get(Calendar.YEAR);
            int month = pos.get(Calendar.MONTH) + 1;
            int day = pos.get(Calendar.DAY_OF_MONTH);

            map.load(year, month, day);

            // Adding one DATE rolls over month and year ends.
            pos.add(Calendar.DATE, 1);
        }
    }

    /**
     * Only year, month and day are set; the time-of-day fields keep the time at which the instance
     * was created.
     */
    public static Calendar convert(ConnectivityMap.Info info)
    {
        if (info == null) return null;

        Calendar retVal = Calendar.getInstance();
        retVal.set(info.year, info.month - 1, info.day);

        return retVal;
    }

    private String rootDirectory()
    {
        return ClassUtil.getPathFromQualifiedName(getDescriptor().getPackageName());
    }

    private class PingMonitoringDaemon extends MonitoringDeamon
    {
        private String _command;

        public PingMonitoringDaemon(String target)
        {
            super(getPingConnectivityMap(target));

            // -c 1 sends a single probe, so each check is one ping run.
            _command = "ping -q -c 1 -t 1 " + target;
        }

        @Override
        protected boolean checkConnectivity()
        {
            try
            {
                final Process p = Runtime.getRuntime().exec(_command);

                try
                {
                    // Exit status 0 counts as reachable; any other status, a command that cannot
                    // be started or an interrupted wait counts as not connected.
                    if (p.waitFor() == 0) return true;
                    return false;
                }
                finally
                {
                    // closes the process's streams
                    p.destroy();
                }
            }
            catch (IOException e)
            {
                // the ping command could not be run
                return false;
            }
            catch (InterruptedException e)
            {
                return false;
            }
        }
    }

    private class InternetMonitoringDaemon extends MonitoringDeamon
    {
        public InternetMonitoringDaemon()
        {
            super(getInternetConnectivityMap());
        }

        @Override
        protected boolean checkConnectivity()
        {
            // The daemon base class turns this result into one map sample.
            return NetworkUtil.hasInternetAccess();
        }
    }
}
