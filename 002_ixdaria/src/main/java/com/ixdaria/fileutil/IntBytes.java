package com.ixdaria.fileutil;

/** Convert an integer to a binary array.
 */
public class IntBytes
{
    private static long startTime = System.currentTimeMillis();
    
    /** This method converts and returns an array of bytes containing the
      * integer in big-endian format.
      * <p>
      * @param i The integer.
      * @return The array of four bytes. The most significant byte has index 0,
      * and the least significant byte has index 3.
      */
    public static final byte[] intToBytes(int i) 
	{
		return intToBytes(i, true);
    }
    
    /** This method converts and returns an array of bytes containing the
      * integer in a specified format.
      * <p>
      * @param i The integer.
      * @param bigendian true for big-endian format (for multibyte value, the
      * most significant byte is stored first), false for little-engdian
      * format (for multibyte value, the least significant byte is stored
      * first). 
      * @return The array of four bytes.
      */
    public static final byte[] intToBytes(int i, boolean bigendian) 
    {
        byte b[] = new byte[4];
        writeInt(i, b, 0, bigendian);
        return b;
    }
    
    /** This method converts and writes an integer to an array of bytes in
      * a specified format starting at a specified position.
      * <p>
      * @param l The integer.
      * @param bytes The array which will get updated to contain the
      * output bytes.
      * @param offset The starting offset of the output.
      * @param bigendian true for big-endian format (for multibyte value, the
      * most significant byte is stored first), false for little-engdian
      * format (for multibyte value, the least significant byte is stored
      * first). 
      * @return The updated offset of the output. 
      */
    public static final int writeInt(int l, byte bytes[], int offset, boolean bigendian) 
    {
    	if (bytes == null)
    	{
    		return offset + 4;
    	}
        bytes[offset + (bigendian ? 3 : 0)] = (byte) l;
        l >>= 8;
        bytes[offset + (bigendian ? 2 : 1)] = (byte) l;
        l >>= 8;
        bytes[offset + (bigendian ? 1 : 2)] = (byte) l;
        l >>= 8;
        bytes[offset + (bigendian ? 0 : 3)] = (byte) l;
        
        return (offset + 4);
    }
}
