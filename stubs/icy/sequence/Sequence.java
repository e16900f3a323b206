// Stand-in for Icy's Sequence: a named series of images by T (z 0 only), with listeners and
// overlays.
package icy.sequence;

import icy.gui.viewer.Viewer;
import icy.image.IcyBufferedImage;
import icy.main.Icy;
import icy.painter.Overlay;

import java.util.ArrayList;
import java.util.List;

public class Sequence
{
    private String _name;

    private List<IcyBufferedImage> _images = new ArrayList<IcyBufferedImage>();

    private List<SequenceListener> _listeners = new ArrayList<SequenceListener>();

    private List<Overlay> _overlays = new ArrayList<Overlay>();

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public void addListener(SequenceListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(SequenceListener listener)
    {
        _listeners.remove(listener);
    }

    /**
     * Sets the image at position t, appending it when t is the size in T.
     */
    public void addImage(int t, IcyBufferedImage image)
    {
        if (t == _images.size()) _images.add(image);
        else _images.set(t, image);
    }

    public int getSizeT()
    {
        return _images.size();
    }

    public IcyBufferedImage getImage(int t, int z)
    {
        return _images.get(t);
    }

    /**
     * Returns the viewer that the main interface opened on this sequence, or null.
     */
    public Viewer getFirstViewer()
    {
        return Icy.getMainInterface().getFirstViewer(this);
    }

    public void addPainter(Overlay overlay)
    {
        _overlays.add(overlay);
    }

    /**
     * Tells the viewers to repaint the overlay; this stand-in has no display to repaint.
     */
    public void painterChanged(Overlay overlay)
    {
    }

    /**
     * Returns the overlays, for the viewer to paint them and hand them the mouse.
     */
    public List<Overlay> getOverlays()
    {
        return _overlays;
    }

    /**
     * Closes the sequence, as closing its viewer does in the host: the listeners are told.
     */
    public void close()
    {
        for (SequenceListener listener : new ArrayList<SequenceListener>(_listeners))
            listener.sequenceClosed(this);
    }
}
