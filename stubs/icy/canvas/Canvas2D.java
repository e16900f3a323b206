// Stand-in for Icy's Canvas2D: a 2D canvas, here unzoomed and unscrolled.
package icy.canvas;

import java.awt.geom.AffineTransform;

public class Canvas2D extends IcyCanvas
{
    /**
     * Returns the transform from screen to image coordinates, the identity at zoom 1.
     */
    public AffineTransform getInverseTransform()
    {
        return new AffineTransform();
    }
}
