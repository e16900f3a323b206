/*
 * Drives InternetConnectivityMonitor as the host would: open builds the plug-in and fills its
 * form, then execute is pressed. awaitSequence polls the host's shared sequence list for the
 * sequence the run hands over. Monitoring runs on a background thread, so monitor closes that
 * sequence and then polls for today's PNG archive under ROOT. Archives from earlier runs are
 * deleted before each test. saveArchive writes hand-made days so that loading can be checked on
 * ranges of days and on malformed files.
 */
package plugins.fab.internetconnectivitymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import icy.file.Saver;
import icy.image.IcyBufferedImage;
import icy.main.Icy;
import icy.network.NetworkUtil;
import icy.sequence.Sequence;
import icy.type.DataType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import plugins.adufour.ezplug.EzComponent;

/**
 * Runs the plug-in as the host does: opens it, sets its form and presses Run. The working folder
 * is under target/, so the archives land there.
 */
public class InternetConnectivityMonitorTest
{
    /**
     * Relative to the working folder: archives sit under the package path, then internet/ or ping/
     * and the target.
     */
    private static final String ROOT = "plugins/fab/internetconnectivitymonitor/";

    @Before
    public void removeArchives() throws IOException
    {
        // Files.walk lists a folder before its contents; the reverse order deletes contents first,
        // so each folder is already empty when its turn comes.
        if (new File("plugins").exists())
            Files.walk(new File("plugins").toPath()).sorted(Comparator.reverseOrder())
                    .forEach(p -> p.toFile().delete());
    }

    @Test
    public void opensWithModeTargetShownOnlyForPingAndLoad()
    {
        InternetConnectivityMonitor plugin = open(false, "", false);
        List<EzComponent> components = plugin.getEzComponents();

        // Mode, Target and Load archives, in that order; Mode starts on Internet and Load starts
        // unchecked.
        assertEquals(3, components.size());
        assertEquals("Mode", components.get(0).getName());
        assertEquals("Internet", String.valueOf(plugin._mode.getValue()));
        assertEquals("Target", components.get(1).getName());
        assertFalse(components.get(1).isVisible());
        assertEquals("Load archives", components.get(2).getName());
        assertFalse(plugin._load.getValue());

        // Index 1 of Mode's values is ping and index 0 is Internet; Target's visibility follows
        // each time the value is set.
        plugin._mode.setValue(plugin._mode.getDefaultValues()[1]);
        assertTrue(components.get(1).isVisible());
        plugin._mode.setValue(plugin._mode.getDefaultValues()[0]);
        assertFalse(components.get(1).isVisible());
    }

    @Test
    public void monitorsInternetUntilTheSequenceIsClosed() throws Exception
    {
        // Port 0 takes any free port on the loopback address. The server only has to accept TCP
        // connections, and its backlog of 50 queues them without the test calling accept.
        try (ServerSocket internet = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            // Points the Internet check at this server, so every sample should come out connected.
            System.setProperty(NetworkUtil.CHECK_ADDRESS_PROPERTY, "127.0.0.1:" + internet.getLocalPort());

            BufferedImage archive = monitor(open(false, "", false), "Internet connectivity monitor", "internet");

            // Expects 180 columns, some green samples and no red ones.
            assertEquals(180, archive.getWidth());
            assertTrue(countSamples(archive, 1) > 0);
            assertEquals(0, countSamples(archive, 0));
        }
    }

    @Test
    public void monitorsPingOfTheTrimmedLowerCasedTarget() throws Exception
    {
        // 'LocalHost ' must be trimmed and lower-cased, which gives the name 'Ping: localhost' and
        // the folder ping/localhost; this map is expected to have 90 columns.
        BufferedImage archive = monitor(open(true, "LocalHost ", false), "Ping: localhost", "ping/localhost");

        assertEquals(90, archive.getWidth());
        assertTrue(countSamples(archive, 1) > 0);
        assertEquals(0, countSamples(archive, 0));
    }

    @Test
    public void refusesEmptyOrInvalidPingTargets()
    {
        // A blank target is empty once trimmed; a space inside a host name makes it neither a URL
        // nor an IP.
        assertEquals("'Target' is empty.", assertThrows(RuntimeException.class, open(true, " ", false)::execute)
                .getMessage());
        assertEquals("'a b' is not a valid URL/IP.",
                assertThrows(RuntimeException.class, open(true, "a b", false)::execute).getMessage());
        // an IPv6 address passes, and then finds no archive
        assertEquals("No existing archives", assertThrows(RuntimeException.class, open(true, "::1", true)::execute)
                .getMessage());
    }

    @Test
    public void loadsEveryDayFromFirstToLastArchive() throws Exception
    {
        // Two archives ten days apart: 29 November with green at (0, 0), and 9 December with red
        // at the last pixel, (179, 95).
        saveArchive("2026-11-29", 180, 3, 0, 0, 1);
        // 09 is read as a day, not as an octal number
        saveArchive("2026-12-09", 180, 3, 179, 95, 0);
        InternetConnectivityMonitor plugin = open(false, "", true);
        // a stop from an earlier run does not end this one
        plugin.stopExecution();

        // The shared host list already holds sequences from other tests; awaitSequence waits for
        // one more than this count.
        int before = Icy.getMainInterface().getSequences().size();
        plugin.execute();
        Sequence sequence = awaitSequence(before);

        assertEquals("Internet connectivity monitor", sequence.getName());
        // 29 and 30 November plus 1 to 9 December make 11 days, one T each.
        assertEquals(11, sequence.getSizeT());
        assertEquals(255, sequence.getImage(0, 0).getRaster().getSample(0, 0, 1));
        // Days with no archive come out blank: no red in the image for 30 November and no green in
        // the one for 1 December.
        assertEquals(0, countSamples(sequence.getImage(1, 0), 0) + countSamples(sequence.getImage(2, 0), 1));
        assertEquals(255, sequence.getImage(10, 0).getRaster().getSample(179, 95, 0));
    }

    @Test
    public void loadStopsOnMissingOrWrongArchivesAndBlanksUnreadableOnes() throws Exception
    {
        // The same plug-in runs four times, and before each later run the archive for 1 December
        // is replaced.
        InternetConnectivityMonitor plugin = open(false, "", true);
        assertEquals("No existing archives", assertThrows(RuntimeException.class, plugin::execute).getMessage());

        // Width 90, where the Internet map has 180.
        saveArchive("2026-12-01", 90, 3, 0, 0, 1);
        assertEquals("Wrong dimensions for the given connectivity map.",
                assertThrows(RuntimeException.class, plugin::execute).getMessage());

        // The right size, but with one channel.
        saveArchive("2026-12-01", 180, 1, 0, 0, 0);
        assertEquals("The connectivity map is expected to be uint8-valued and to have 3 channels.",
                assertThrows(RuntimeException.class, plugin::execute).getMessage());

        // Bytes that are no image: the load keeps going and shows a blank day, with no red and no
        // green.
        Files.write(new File(ROOT + "internet/log-2026-12-01.png").toPath(), "not an image".getBytes());
        int before = Icy.getMainInterface().getSequences().size();
        plugin.execute();
        Sequence sequence = awaitSequence(before);
        assertEquals(1, sequence.getSizeT());
        assertEquals(0, countSamples(sequence.getImage(0, 0), 0) + countSamples(sequence.getImage(0, 0), 1));
    }

    /**
     * Returns the plug-in, opened as the host opens it, with its form set as a user would.
     */
    private static InternetConnectivityMonitor open(boolean ping, String target, boolean load)
    {
        InternetConnectivityMonitor retVal = new InternetConnectivityMonitor();
        retVal.initialize();
        // Target is set even when Mode hides it.
        retVal._mode.setValue(retVal._mode.getDefaultValues()[ping ? 1 : 0]);
        retVal._target.setValue(target);
        retVal._load.setValue(load);

        return retVal;
    }

    /**
     * Runs the plug-in, closes its sequence after the first sample and returns today's archive.
     */
    private static BufferedImage monitor(InternetConnectivityMonitor plugin, String name, String folder)
            throws Exception
    {
        // Counted before execute, because the run may hand its sequence over at any moment
        // afterwards.
        int before = Icy.getMainInterface().getSequences().size();
        plugin.execute();
        Sequence sequence = awaitSequence(before);
        assertEquals(name, sequence.getName());
        sequence.close();

        // the daemon saves the map once it sees the sequence closed
        File file = new File(String.format("%s%s/log-%tF.png", ROOT, folder, new Date()));
        // Polls every 100 ms for up to 10 seconds, because the archive appears only after the
        // background thread has saved it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            try
            {
                // While the PNG is only partly written, ImageIO.read returns null or throws, and
                // both mean that the next poll tries again.
                BufferedImage retVal = file.exists() ? ImageIO.read(file) : null;
                if (retVal != null) return retVal;
            }
            catch (IOException e)
            {
                // still being written
            }
        }
        throw new AssertionError(file + " was not saved");
    }

    /**
     * Waits for a sequence to reach the host after the given count of sequences, and returns it.
     */
    private static Sequence awaitSequence(int before) throws InterruptedException
    {
        // Only a sequence beyond the earlier count is taken, since the shared list is never
        // emptied between tests.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            List<Sequence> sequences = Icy.getMainInterface().getSequences();
            if (sequences.size() > before) return sequences.get(sequences.size() - 1);
        }
        throw new AssertionError("no sequence reached the host");
    }

    /**
     * Counts the samples of the channel at 255.
     */
    private static int countSamples(BufferedImage image, int c)
    {
        int retVal = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRaster().getSample(x, y, c) == 255) retVal++;

        return retVal;
    }

    private static void saveArchive(String day, int width, int channels, int x, int y, int c) throws Exception
    {
        // Always 96 rows, one per quarter hour. Width and channel count vary so that tests can
        // write malformed archives. All samples start at 0, and the one at (x, y, c) is set to
        // 255.
        IcyBufferedImage image = new IcyBufferedImage(width, 96, channels, DataType.UBYTE);
        image.setData(x, y, c, 255);
        // force overwrites an earlier archive for the same day, which the tests that replace the 1
        // December archive rely on.
        Saver.saveImage(image, new File(ROOT + "internet/log-" + day + ".png"), true);
    }
}
