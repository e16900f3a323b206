/*
 * Records a connectivity log as one RGB image per day, stacked along T in a single Sequence, and
 * stores each day as a dated PNG in a folder. Each row of a day image covers a quarter hour and
 * each column one sampling interval within it. updateMap sets one pixel per sample, moves to a new
 * day through save and then load, and saves again at the end of each row. load either reads an
 * archived day or starts a blank one, appends it as the new current T and remembers its date in
 * _infos. The inner overlay follows the mouse over the image and prints the date and time that the
 * pixel under the cursor stands for.
 */
package plugins.fab.internetconnectivitymonitor;

import icy.canvas.Canvas2D;
import icy.canvas.IcyCanvas;
import icy.file.Loader;
import icy.file.Saver;
import icy.gui.viewer.Viewer;
import icy.image.IcyBufferedImage;
import icy.main.Icy;
import icy.painter.Overlay;
import icy.sequence.Sequence;
import icy.sequence.SequenceListener;
import icy.type.DataType;
import icy.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loci.formats.FormatException;

/**
 * Interface with a connectivity map (archives, updates)
 * 
 */
public class ConnectivityMap
{
    /**
     * The folder in which the log files should be saved.
     */
    private String _folder;

    /**
     * Pattern used to identify a log file.
     */
    private Pattern _filePattern;

    /**
     * The sampling interval (in seconds) of the log.
     */
    private int _interval;

    /**
     * The sequence used to store data.
     */
    private Sequence _sequence;

    /**
     * Width of the map (15 minutes at the given sampling resolution)
     */
    private int _width;
    /**
     * Height of the map (24 hours)
     */
    private int _height;

    /**
     * Maps each position T to its associated date information.
     */
    private Map<Integer, Info> _infos;

    /**
     * Index of the currently selected T.
     */
    private int _currentT;

    /**
     * Calendar date of one day image; month is 1-based, as passed to load and as written into the
     * file name.
     */
    public static class Info
    {
        int year;
        int month;
        int day;

        Info(int y, int m, int d)
        {
            year = y;
            month = m;
            day = d;
        }
    }

    /**
     * Default constructor for a ConnectivityMap.
     * 
     * @param folder
     *        Folder where data should be saved.
     * @param name
     *        Name of the sequence displaying the map.
     * @param interval
     *        Sampling interval of the logged data.
     */
    public ConnectivityMap(String folder, String name, int interval)
    {
        // Requiring interval to divide 60 keeps 60 / _interval exact, which the overlay needs to
        // turn a column back into minutes and seconds; for example 7 is rejected, while 10 gives 6
        // samples per minute.
        if ((interval <= 0) || (60 % interval) != 0)
            throw new IllegalArgumentException("Interval is expected to be a positive divider of 60.");

        _folder = folder;
        _interval = interval;
        _sequence = new Sequence();

        // each line covers a quarter of an hour, one line per quarter of the day
        // if interval is 5 => 12 pixels per minute, width 180
        _width = 15 * 60 / _interval;
        // 96 rows: four quarter hours for each of the 24 hours.
        _height = 4 * 24;

        _infos = new HashMap<Integer, Info>();
        // -1 means no day is loaded yet, so save does nothing and the first updateMap call
        // triggers a load.
        _currentT = -1;

        _sequence.setName(name);

        // add the date/time overlay
        new ConnectivityMapOverlay();
    }

    public int getInterval()
    {
        return _interval;
    }

    public void addListener(SequenceListener listener)
    {
        _sequence.addListener(listener);
    }

    public void removeListener(SequenceListener listener)
    {
        _sequence.removeListener(listener);
    }

    /**
     * Loads the specified map, eventually creating a new one if the archives does not exist (real-time acquisition
     * scenario).
     */
    public void load(final int year, final int month, final int day)
    {
        final File file = getFile(year, month, day);

        IcyBufferedImage image = null;

        // A missing file, or one that fails to load, leaves image null so a blank map is started
        // below; read errors are dropped without a message.
        if (file.exists()) try
        {
            image = Loader.loadImage(file);
        }
        catch (FormatException e)
        {
        }
        catch (IOException e)
        {
        }

        if (image != null)
        {
            // A loaded archive must have the layout createNewImage produces, otherwise pixel
            // writes and the overlay's time arithmetic would address the wrong cells.
            if ((image.getSizeC() != 3) || (image.getDataType_() != DataType.UBYTE))
                throw new RuntimeException("The connectivity map is expected to be uint8-valued and to have 3 channels.");

            if ((image.getSizeX() != _width) || (image.getSizeY() != _height))
                throw new RuntimeException("Wrong dimensions for the given connectivity map.");
        }

        if (image == null) image = createNewImage();

        // The new day always goes after the last existing T, so loading days in order gives one T
        // per day in that order.
        _currentT = _sequence.getSizeT();
        _sequence.addImage(_currentT, image);

        _infos.put(_currentT, new Info(year, month, day));

        // Only the first image added makes the sequence appear in the application; later days are
        // just new T positions of it.
        if (_currentT == 0) Icy.getMainInterface().addSequence(_sequence);

        Viewer v = _sequence.getFirstViewer();
        // Moves the first viewer, if there is one, to the newly loaded day.
        if (v != null) v.getCanvas().setPositionT(_currentT);
    }

    /**
     * Saves the current map to file.
     */
    public void save()
    {
        // Only the current T is written; days loaded earlier are not saved again here.
        Info info = _infos.get(_currentT);
        if (info == null) return;

        final File file = getFile(info.year, info.month, info.day);

        IcyBufferedImage image = _sequence.getImage(_currentT, 0);

        try
        {
            // Overwrites the day's PNG with the whole image each time; save errors are only
            // printed.
            Saver.saveImage(image, file, true);
        }
        catch (FormatException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void updateMap(boolean connected, int year, int month, int day, int hr, int min, int sec)
    {
        Info info = _infos.get(_currentT);
        // A date change, such as the first sample after midnight, saves the finished day and loads
        // or creates the new one, which becomes the current T.
        if ((info == null) || (info.year != year) || (info.month != month) || (info.day != day))
        {
            save();
            load(year, month, day);
        }

        // compute the pixel position of the sample
        int x = (min % 15 * 60 + sec) / _interval;
        // x counts whole intervals since the start of the current quarter hour and y is the
        // quarter hour of the day; with interval 5 at 14:37:42, x = (7*60+42)/5 = 92 and y = 14*4
        // + 2 = 58.
        int y = (hr * 4) + (min / 15);

        // Sets channel 1 to 255 for a connected sample and channel 0 for a disconnected one; the
        // other channels of that pixel are left as they are.
        _sequence.getImage(_currentT, 0).setData(x, y, connected ? 1 : 0, 255);

        // we are at the last pixel of the line
        if (x == (_width - 1)) save();
    }

    public Info getFirstArchivedDay()
    {
        return getFirstOrLastArchivedDay(true);
    }

    public Info getLastArchivedDay()
    {
        return getFirstOrLastArchivedDay(false);
    }

    /**
     * Lists the log folder and returns the date of the alphabetically first or last name that
     * matches the log pattern; because names are zero-padded year-month-day, that order is also
     * date order. Returns null when the folder cannot be listed or holds no log file.
     */
    private Info getFirstOrLastArchivedDay(boolean first)
    {
        String[] rawFiles = new File(_folder).list();
        if (rawFiles == null) rawFiles = new String[0];

        List<String> files = Arrays.asList(rawFiles);

        Collections.sort(files);

        // Reversing puts the latest date first, so the same scan finds the last day.
        if (!first) Collections.reverse(files);

        for (String file : files)
        {
            Info retVal = parseInfoFromFileName(file);
            if (retVal != null) return retVal;
        }

        return null;
    }

    private Info parseInfoFromFileName(String fileName)
    {
        // The pattern is compiled once, on first use, and must stay in step with the name built by
        // getFile.
        if (_filePattern == null) _filePattern = Pattern.compile("log-([0-9]{4})-([0-9]{2})-([0-9]{2})\\.png");

        Matcher res = _filePattern.matcher(fileName);

        if (!res.matches() || (res.groupCount() != 3)) return null;

        try
        {
            final int y = Integer.parseInt(res.group(1));
            final int m = Integer.parseInt(res.group(2));
            final int d = Integer.parseInt(res.group(3));

            return new Info(y, m, d);
        }
        catch (NumberFormatException e)
        {
            // not a captured log file
            return null;
        }
    }

    private File getFile(int year, int month, int day)
    {
        // Zero padding keeps the name in the form parseInfoFromFileName accepts and makes
        // alphabetical order match date order.
        return new File(_folder + String.format("/log-%04d-%02d-%02d.png", year, month, day));
    }

    private IcyBufferedImage createNewImage()
    {
        // Three unsigned-byte channels, the layout load checks archives against.
        return new IcyBufferedImage(_width, _height, 3, DataType.UBYTE);
    }

    /**
     * Paints a cursor on the map and a label with the date and time of the pixel under it; it
     * registers itself on the sequence when constructed.
     */
    private class ConnectivityMapOverlay extends Overlay
    {
        ConnectivityMapOverlay()
        {
            super("Date/time", Overlay.OverlayPriority.TEXT_NORMAL);

            _sequence.addPainter(this);
        }

        private int _x = 0;
        private int _y = 0;

        /**
         * When true the cursor is locked: mouse moves are ignored until a click releases it.
         */
        private boolean _clipped = false;

        public void mouseMove(MouseEvent mouseEvent, Point2D imagePoint, IcyCanvas canvas)
        {
            if (_clipped) return;

            refreshXY(imagePoint);
        }

        public void mouseClick(MouseEvent mouseEvent, Point2D imagePoint, IcyCanvas canvas)
        {
            // Each click toggles the lock and moves the cursor to the clicked pixel.
            _clipped = !_clipped;

            refreshXY(imagePoint);
        }

        private void refreshXY(Point2D imagePoint)
        {
            _x = (int) imagePoint.getX();
            _y = (int) imagePoint.getY();
            // Clamping keeps the cursor on a valid pixel even when the mouse is outside the image,
            // so the time shown stays within the day.
            _x = Math.min(Math.max(_x, 0), _width - 1);
            _y = Math.min(Math.max(_y, 0), _height - 1);

            // Asks for a repaint so the new position shows.
            _sequence.painterChanged(this);
        }

        /**
         * Full weekday, day, month name and year, in the default locale.
         */
        private DateFormat _dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");

        @Override
        public void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas)
        {
            if (g == null) return;
            // The cursor is drawn in image coordinates, so only 2D canvases are handled.
            if (!(canvas instanceof Canvas2D)) return;

            Graphics2D g2 = null;

            try
            {
                // Works on a copy so the translations and transform below do not leak into other
                // painters; the copy is disposed in finally.
                g2 = (Graphics2D) g.create();

                Color cursorColor = new Color(0, 128, 255);

                g2.setColor(cursorColor);

                // shift by half a pixel so that lines fall on pixel centers
                g2.translate(0.5, 0.5);

                int mireRadius = 3;
                // A locked cursor has a smaller square and no crosshair.
                int squareRadius = _clipped ? 6 : 8;

                if (!_clipped)
                {
                    // Each crosshair arm runs from the image edge to mireRadius pixels from the
                    // cursor, leaving a gap around it, and is skipped when the cursor is too close
                    // to that edge.
                    if ((_y - mireRadius) >= 0) g2.drawLine(_x, 0, _x, _y - mireRadius);
                    if ((_y + mireRadius) <= (_height - 1))
                        g2.drawLine(_x, _height - 1, _x, _y + mireRadius);

                    if ((_x - mireRadius) >= 0) g2.drawLine(0, _y, _x - mireRadius, _y);
                    if ((_x + mireRadius) <= (_width - 1))
                        g2.drawLine(_width - 1, _y, _x + mireRadius, _y);
                }

                g2.drawLine(_x - squareRadius, _y - squareRadius, _x - squareRadius, _y + squareRadius);
                g2.drawLine(_x + squareRadius, _y - squareRadius, _x + squareRadius, _y + squareRadius);
                g2.drawLine(_x - squareRadius, _y - squareRadius, _x + squareRadius, _y - squareRadius);
                g2.drawLine(_x - squareRadius, _y + squareRadius, _x + squareRadius, _y + squareRadius);

                g2.translate(-0.5, -0.5);

                // A locked cursor instead shows a small circle joined to the square's corners.
                if (_clipped)
                {
                    g2.drawOval(_x - 1, _y - 1, 3, 3);
                    g2.drawLine(_x - squareRadius + 1, _y - squareRadius + 1, _x - 1, _y - 1);
                    g2.drawLine(_x - squareRadius + 1, _y + squareRadius, _x - 1, _y + 2);
                    g2.drawLine(_x + squareRadius, _y - squareRadius + 1, _x + 2, _y - 1);
                    g2.drawLine(_x + squareRadius, _y + squareRadius, _x + 2, _y + 2);
                }

                // Uses the date of the day the canvas shows, not the current recording day;
                // nothing is labelled for a T without a date.
                final Info info = _infos.get(canvas.getPositionT());
                if (info == null) return;

                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, while Info months start at 1.
                calendar.set(info.year, info.month - 1, info.day);

                String day = _dateFormat.format(calendar.getTime());

                int hr = _y / 4;
                // Inverts the mapping in updateMap, with 60 / _interval samples per minute; with
                // interval 5, x = 92 and y = 58 give hour 14, minute 2*15 + 92/12 = 37 and second
                // (92 % 12)*5 = 40, the start of that sample's interval.
                int min = (_y % 4) * 15 + _x / (60 / _interval);
                int sec = (_x % (60 / _interval)) * _interval;
                String time = String.format("%02d:%02d:%02d", hr, min, sec);

                double fontScale = 1.3d;

                // Undoing the canvas transform draws the label in screen pixels, so it stays at
                // the top-left corner at the same size whatever the zoom.
                g2.transform(((Canvas2D) canvas).getInverseTransform());
                g2.setFont(g2.getFont().deriveFont(AffineTransform.getScaleInstance(fontScale, fontScale)));

                GraphicsUtil.drawHint(g2, day + "\n" + time, 3, 3, cursorColor, Color.WHITE);
            }
            finally
            {
                if (g2 != null) g2.dispose();
            }
        }
    }
}
