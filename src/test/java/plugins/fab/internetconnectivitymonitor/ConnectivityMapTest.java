/*
 * Checks ConnectivityMap against a temporary folder: samples go in through updateMap with explicit
 * dates and times, and the tests read back the PNG archive and the sequence handed to the host.
 * With a 5-second interval, a row of 180 columns covers 15 minutes. A time therefore maps to row =
 * minutes since midnight / 15 and column = seconds into that quarter hour / 5; for 10:37:25 that
 * is row 42 and column 445 / 5 = 89. Channel 1 at 255 marks a connected sample and channel 0 at
 * 255 a disconnected one. The overlay tests paint the map's first overlay off screen and compare
 * pixels.
 */
package plugins.fab.internetconnectivitymonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import icy.canvas.IcyCanvas;
import icy.main.Icy;
import icy.painter.Overlay;
import icy.sequence.Sequence;
import icy.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectivityMapTest
{
    /**
     * A fresh folder for each test, so no archive written by one test is found by the next.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void savesAtRowEndAndOnANewDayWhichIsAppended() throws Exception
    {
        ConnectivityMap map = newMap();
        // The archive is named after the day of the samples, here 30 November.
        File archive = new File(_folder.getRoot(), "log-2026-11-30.png");

        // 10:14:55 is the last pixel of row 40
        map.updateMap(true, 2026, 11, 30, 10, 14, 55);
        assertEquals(255, ImageIO.read(archive).getRaster().getSample(179, 40, 1));

        // Mid-row, the file is expected not to hold this sample yet: red at (89, 42) still reads
        // 0.
        map.updateMap(false, 2026, 11, 30, 10, 37, 25);
        assertEquals(0, ImageIO.read(archive).getRaster().getSample(89, 42, 0));

        // The first sample of a new day saves the finished day, so red at (89, 42) now reads 255.
        // It also appends a second image to the sequence, whose pixel (0, 0) is green for
        // 00:00:00.
        map.updateMap(true, 2026, 12, 1, 0, 0, 0);
        assertEquals(255, ImageIO.read(archive).getRaster().getSample(89, 42, 0));
        Sequence sequence = lastSequence();
        assertEquals(2, sequence.getSizeT());
        assertEquals(255, sequence.getImage(1, 0).getRaster().getSample(0, 0, 1));
    }

    @Test
    public void goesOnInTheArchivedMapOfTheDay() throws Exception
    {
        ConnectivityMap map = newMap();
        map.updateMap(true, 2026, 12, 1, 10, 37, 25);
        map.save();

        // A second map on the same day starts from the saved archive. The sequence keeps one
        // image, holding the earlier green at column 89 and the new red sample at 10:37:30, column
        // 450 / 5 = 90.
        newMap().updateMap(false, 2026, 12, 1, 10, 37, 30);
        Sequence sequence = lastSequence();
        assertEquals(1, sequence.getSizeT());
        assertEquals(255, sequence.getImage(0, 0).getRaster().getSample(89, 42, 1));
        assertEquals(255, sequence.getImage(0, 0).getRaster().getSample(90, 42, 0));
    }

    @Test
    public void refusesAnIntervalThatDoesNotDivide60()
    {
        // 5 divides 60, as newMap uses; 7 does not, so construction throws.
        assertThrows(IllegalArgumentException.class, () -> new ConnectivityMap(_folder.getRoot().getPath(), "m", 7));
    }

    @Test
    public void hintShowsTheDayAndTimeUnderTheCursor()
    {
        Sequence sequence = loadDay();
        Overlay overlay = sequence.getOverlays().get(0);
        IcyCanvas canvas = sequence.getFirstViewer().getCanvas();

        // The point falls in pixel (89, 42), which stands for 10:37:25 on the loaded day.
        overlay.mouseMove(null, new Point2D.Double(89.5, 42.5), canvas);
        BufferedImage painted = paint(overlay, sequence, canvas);

        // The same crosshair without a hint (no day at T 1), then the expected hint over it.
        canvas.setPositionT(1);
        BufferedImage expected = paint(overlay, sequence, canvas);
        Graphics2D g = expected.createGraphics();
        // The hint is drawn at (3, 3) in the canvas font scaled by 1.3, with a blue box and white
        // text; the comparison fails unless the overlay draws exactly this.
        g.setFont(g.getFont().deriveFont(AffineTransform.getScaleInstance(1.3, 1.3)));
        GraphicsUtil.drawHint(g, "Tuesday 1 December 2026\n10:37:25", 3, 3, new Color(0, 128, 255), Color.WHITE);

        assertArrayEquals(pixels(expected), pixels(painted));
    }

    @Test
    public void clickLocksTheCursorUntilTheNextClick()
    {
        Sequence sequence = loadDay();
        Overlay overlay = sequence.getOverlays().get(0);
        IcyCanvas canvas = sequence.getFirstViewer().getCanvas();

        // The first click locks the crosshair, so a later move leaves the painting unchanged. The
        // second click at the same point releases it, and the move then redraws the crosshair
        // elsewhere.
        overlay.mouseClick(null, new Point2D.Double(20, 30), canvas);
        BufferedImage locked = paint(overlay, sequence, canvas);
        overlay.mouseMove(null, new Point2D.Double(100, 60), canvas);
        assertArrayEquals(pixels(locked), pixels(paint(overlay, sequence, canvas)));

        overlay.mouseClick(null, new Point2D.Double(20, 30), canvas);
        overlay.mouseMove(null, new Point2D.Double(100, 60), canvas);
        assertFalse(Arrays.equals(pixels(locked), pixels(paint(overlay, sequence, canvas))));
    }

    private ConnectivityMap newMap()
    {
        // Five-second samples give 180 columns per 15-minute row.
        return new ConnectivityMap(_folder.getRoot().getPath(), "Internet connectivity monitor", 5);
    }

    private Sequence loadDay()
    {
        // Loads 1 December 2026 and returns the sequence that the load handed to the host.
        newMap().load(2026, 12, 1);
        return lastSequence();
    }

    private static Sequence lastSequence()
    {
        // The host's sequence list is shared by all tests and keeps growing, so the newest
        // sequence is the last one.
        return Icy.getMainInterface().getSequences().get(Icy.getMainInterface().getSequences().size() - 1);
    }

    private static BufferedImage paint(Overlay overlay, Sequence sequence, IcyCanvas canvas)
    {
        // An RGB buffer larger than the 180 by 96 map, so that whole paintings can be compared
        // pixel for pixel.
        BufferedImage retVal = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = retVal.createGraphics();
        overlay.paint(g, sequence, canvas);
        g.dispose();

        return retVal;
    }

    private static int[] pixels(BufferedImage image)
    {
        // Packed RGB values of every pixel, row by row, so that two paintings compare as int
        // arrays.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
