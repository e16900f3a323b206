// Stand-in for Icy's Loader: reads an image file with javax.imageio.
package icy.file;

import icy.image.IcyBufferedImage;
import icy.type.DataType;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import loci.formats.FormatException;

public class Loader
{
    /**
     * Reads the image in the file, keeping the file's own channel count and sample type.
     * 
     * @throws FormatException
     *         when the file is not an image that javax.imageio reads.
     */
    public static IcyBufferedImage loadImage(File file) throws FormatException, IOException
    {
        final BufferedImage image = ImageIO.read(file);
        if (image == null) throw new FormatException(file + " is not a readable image.");

        final Raster raster = image.getRaster();
        final IcyBufferedImage retVal = new IcyBufferedImage(raster.getWidth(), raster.getHeight(),
                raster.getNumBands(), (raster.getTransferType() == DataBuffer.TYPE_BYTE) ? DataType.UBYTE
                        : DataType.USHORT);
        retVal.getRaster().setRect(raster);

        return retVal;
    }
}
