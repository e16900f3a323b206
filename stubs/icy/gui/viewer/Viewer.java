// Stand-in for Icy's Viewer: shows a sequence in a 2D canvas. No window is shown.
package icy.gui.viewer;

import icy.canvas.Canvas2D;
import icy.canvas.IcyCanvas;
import icy.sequence.Sequence;

public class Viewer
{
    private Sequence _sequence;

    private IcyCanvas _canvas = new Canvas2D();

    public Viewer(Sequence sequence)
    {
        _sequence = sequence;
    }

    public Sequence getSequence()
    {
        return _sequence;
    }

    public IcyCanvas getCanvas()
    {
        return _canvas;
    }
}
