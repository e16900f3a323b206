// Stand-in for Bio-Formats' FormatException: a file that cannot be read or written as an image.
package loci.formats;

public class FormatException extends Exception
{
    public FormatException(String message)
    {
        super(message);
    }
}
