package plugins.fab.internetconnectivitymonitor;

import icy.sequence.Sequence;
import icy.sequence.SequenceAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs a loop that samples connectivity and writes each sample into a ConnectivityMap until the
 * map's sequence is closed.
 */
public abstract class MonitoringDeamon
{
    private ConnectivityMap _map;

    private volatile boolean _stop;

    public MonitoringDeamon(ConnectivityMap map)
    {
        _map = map;
        _stop = false;
        
        // close daemon when sequence is closed
        _map.addListener(new SequenceAdapter()
        {
            @Override
            public void sequenceClosed(Sequence sequence)
            {
               stop();
            }
        });
    }

    /**
     * Stops the monitoring daemon.
     */
    public void stop()
    {
        _stop = true;
    }

    /**
     * Checks the connectivity level.
     * 
     * @return true if there is a connection, false otherwise.
     */
    protected abstract boolean checkConnectivity();

    /**
     * Starts monitoring the connectivity.
     */
    public void run()
    {
        // Closing the sequence is the only shown way out. The current map is saved on exit.
        while (!_stop)
        {
            boolean connected = checkConnectivity();

            // The time is read after the check, so the sample is stamped when the check ends.
            Date now = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int i = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);

            // update the map
            _map.updateMap(connected, y, m, d, h, i, s);

            // 10 times a second, check the _stop flag
            for (int counter = 10 * Math.max(1, _map.getInterval() - 2); (counter > 0) && !_stop; counter--)
            {
                try
                {
                    // The pause is 10 * max(1, interval - 2) steps of 100 ms. That is 3 s for
                    // interval 5 and 8 s for interval 10, and _stop is checked at every step.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {

                }
            }
        }
        
        // save the current map before exiting
        _map.save();
    }
}
