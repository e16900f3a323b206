// Stand-in for Icy's Saver: writes an image as a PNG file with javax.imageio.
package icy.file;

import icy.image.IcyBufferedImage;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import loci.formats.FormatException;

public class Saver
{
    /**
     * Writes the image to the file as PNG, making the missing parent folders.
     * 
     * @param force
     *        the host asks before overwriting a file when false; this stand-in always overwrites.
     */
    public static void saveImage(IcyBufferedImage image, File file, boolean force) throws FormatException,
            IOException
    {
        final File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);

        if (!ImageIO.write(image, "png", file)) throw new FormatException("No PNG writer for " + file);
    }
}
