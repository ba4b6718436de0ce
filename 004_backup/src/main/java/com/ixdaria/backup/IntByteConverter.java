package com.ixdaria.backup;

/**
 * A class for converting an integer into bytes in a platform independent way.<br>
 * The integer is interpreted as a series of four 8 bits values, which are
 * written as 4 bytes.
 */
public class IntByteConverter {
    
   /**
    * Time at which this class was loaded.
    */
    private static long startTimeMillis = System.currentTimeMillis();
    
    /**
    * Convert an int into bytes
    * The orientation is "big-endian".
    *
    * @param i  an int value
    *
    * @return  4 bytes array
    */
    public static final byte[] toBytes( int i )
    { 
        return IntByteConverter.toBytes( i, true );
    }
    
    /**
    * Convert an int into bytes
    *
    * @param i  an int value
    * @param isBigEndian true if big-endian orientation
    *
    * @return  4 bytes array
    */
    public static final byte[] toBytes( int i, boolean isBigEndian )
    { 
        byte[] afBytes = new byte[ 4 ];
        IntByteConverter.writeInt( i, afBytes, 0, isBigEndian );
        return afBytes;
    }
    
    /**
    * Write an int into the byte array
    * With big-endian orientation the most significant byte comes first.
    *
    * @param value  the int value
    * @param outArray  the output array
    * @param offset  the offset of the array from where to start filling in
    * @param isBigEndian true if big-endian orientation
    *
    * @return  the offset following the 4 written bytes
    */
    public static final int writeInt( int value, byte[] outArray,
                                                 int offset,
                                                 boolean isBigEndian )
    {
        if ( outArray == null ) return offset + 4;
        
        int n = value;
        
        outArray[ offset + ( isBigEndian? 3 : 0 ) ] = (byte)( n );
        
        n = n >> 8;
        outArray[ offset + ( isBigEndian? 2 : 1 ) ] = (byte)( n );
        
        n = n >> 8;
        outArray[ offset + ( isBigEndian? 1 : 2 ) ] = (byte)( n );
        
        n = n >> 8;
        outArray[ offset + ( isBigEndian? 0 : 3 ) ] = (byte)( n );
        
        return offset + 4;
    }
    
 }
