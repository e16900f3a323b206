// Stand-in for Icy's Overlay: something painted over a sequence that follows the mouse.
package icy.painter;

import icy.canvas.IcyCanvas;
import icy.sequence.Sequence;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class Overlay
{
    public enum OverlayPriority
    {
        TEXT_NORMAL
    }

    /**
     * The name and priority only matter to the host's layer list, which this stand-in lacks.
     */
    public Overlay(String name, OverlayPriority priority)
    {
    }

    public void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas)
    {
    }

    /**
     * Called by the viewer when the mouse moves over the image.
     */
    public void mouseMove(MouseEvent mouseEvent, Point2D imagePoint, IcyCanvas canvas)
    {
    }

    /**
     * Called by the viewer when the mouse is clicked on the image.
     */
    public void mouseClick(MouseEvent mouseEvent, Point2D imagePoint, IcyCanvas canvas)
    {
    }
}
