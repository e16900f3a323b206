// Stand-in for Icy's IcyBufferedImage: an image of width x height x channels samples.
package icy.image;

import icy.type.DataType;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;

public class IcyBufferedImage extends BufferedImage
{
    private DataType _dataType;

    /**
     * Creates a blank image: 1 or 2 channels are grey (with alpha), 3 or 4 are RGB (with alpha).
     */
    public IcyBufferedImage(int sizeX, int sizeY, int sizeC, DataType dataType)
    {
        this(new ComponentColorModel(ColorSpace.getInstance((sizeC < 3) ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB),
                (sizeC % 2) == 0, false, ((sizeC % 2) == 0) ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                dataType.getDataBufferType()), sizeX, sizeY);
        _dataType = dataType;
    }

    private IcyBufferedImage(ComponentColorModel colorModel, int sizeX, int sizeY)
    {
        super(colorModel, colorModel.createCompatibleWritableRaster(sizeX, sizeY), false, null);
    }

    public int getSizeX()
    {
        return getWidth();
    }

    public int getSizeY()
    {
        return getHeight();
    }

    public int getSizeC()
    {
        return getRaster().getNumBands();
    }

    public DataType getDataType_()
    {
        return _dataType;
    }

    /**
     * Sets the sample of channel c at (x, y).
     */
    public void setData(int x, int y, int c, double value)
    {
        getRaster().setSample(x, y, c, value);
    }
}
