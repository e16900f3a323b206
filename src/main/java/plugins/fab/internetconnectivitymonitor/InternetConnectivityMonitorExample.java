package plugins.fab.internetconnectivitymonitor;

import icy.main.Icy;
import icy.sequence.Sequence;
import icy.system.IcyHandledException;
import icy.util.ClassUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

/**
 * Does the host's part for the plug-in, outside its jar: creates it, opens its form, sets Mode,
 * Target and Load archives as a user would, and presses Run.
 * <p>
 * Arguments: <code>internet</code> or <code>ping TARGET</code>, then <code>load</code> to load the
 * archives.
 */
public class InternetConnectivityMonitorExample
{
    public static void main(String[] args) throws Exception
    {
        final boolean ping = args[0].equals("ping");
        final boolean load = args[args.length - 1].equals("load");

        InternetConnectivityMonitor plugin = new InternetConnectivityMonitor();
        plugin.initialize();

        plugin._mode.setValue(plugin._mode.getDefaultValues()[ping ? 1 : 0]);
        if (ping) plugin._target.setValue(args[1]);
        plugin._load.setValue(Boolean.valueOf(load));

        try
        {
            plugin.execute();
        }
        catch (IcyHandledException e)
        {
            // what the host shows the user
            System.out.println(e.getMessage());
            return;
        }

        // Monitoring hands the sequence to the host with the first sample; loading already has.
        List<Sequence> sequences = Icy.getMainInterface().getSequences();
        for (; sequences.isEmpty(); sequences = Icy.getMainInterface().getSequences())
            Thread.sleep(100);
        Sequence sequence = sequences.get(0);

        if (load)
        {
            System.out.println(sequence.getName() + ": " + sequence.getSizeT() + " days");
            return;
        }

        System.out.println(sequence.getName() + ": monitoring; press Enter to close the map.");
        new BufferedReader(new InputStreamReader(System.in)).readLine();

        // Closing the sequence stops the daemon, which then saves the map.
        sequence.close();

        String folder = ping ? "ping/" + args[1].trim().toLowerCase() : "internet";
        System.out.println(String.format("Archive: %s/%s/log-%tF.png",
                ClassUtil.getPathFromQualifiedName(plugin.getDescriptor().getPackageName()), folder, new Date()));
    }
}
