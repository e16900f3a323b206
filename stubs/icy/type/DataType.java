// Stand-in for Icy's DataType: the type of an image's samples.
package icy.type;

import java.awt.image.DataBuffer;

public enum DataType
{
    UBYTE(DataBuffer.TYPE_BYTE), USHORT(DataBuffer.TYPE_USHORT);

    private int _dataBufferType;

    private DataType(int dataBufferType)
    {
        _dataBufferType = dataBufferType;
    }

    /**
     * Returns the java.awt.image.DataBuffer type holding these samples.
     */
    public int getDataBufferType()
    {
        return _dataBufferType;
    }
}
