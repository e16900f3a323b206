// Stand-in for Icy's IcyCanvas: the part of a viewer that shows one T of its sequence.
package icy.canvas;

public abstract class IcyCanvas
{
    private int _positionT = 0;

    public int getPositionT()
    {
        return _positionT;
    }

    public void setPositionT(int t)
    {
        _positionT = t;
    }
}
