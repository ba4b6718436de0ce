package com.ixdaria.fileutil;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.Vector;

/**
 * A collection of static utility functions that operate on java.lang.String objects.
 * <p>
 */
public class StringUtil
{
    private static final char hexDigits[] = { 
        '0', '1', '2', '3', '4', '5', 
        '6', '7', '8', '9', 'A', 'B', 
        'C', 'D', 'E', 'F'
    };

    /**
     * Encodes the bytes array with ByteEncoder.
     * @param in Binary array.
     * @return Encoded binary array.
     */
    public static final byte[] encode(byte in[])
    {
        return encode(in, 0);
    }
    
    /**
     * Encodes the bytes array with ByteEncoder by starting from the specified position
     * of the array until the end of the array.
     * @param in Binary array to encode.
     * @param offset Position in Binary array for starting the encoding.
     * @return Encoded binary array.
     */
    public static final byte[] encode(byte in[], int offset)
    {
        return encode(in, offset, in.length - offset);
    }

    /**
     * Encodes the bytes array with ByteEncoder by starting from the specified position
     * of the array until the length of the array as specified.
     * If the offset has reached the end of the binary array, it will start from the 
     * beginning of the binary array until the length specified has reached.
     * @param in Binary array to encode.
     * @param offset Position in Binary array for starting the encoding. 
     * @param count Number of bytes to encode.
     * @return Encoded binary array.
     */
    public static final byte[] encode (byte[] in, int offset, int count)
    {
        int bytesToEnd = 0;
        int bytesFromStart = 0;
        // Calculate the number of bytes from the position given to the end.
        if ((in.length - offset) > count) 
        {
            bytesToEnd = count;
            bytesFromStart = 0;
        }
        else
        {
            // Calculate the number of bytes from the starting position to the end.
            bytesToEnd = in.length - offset;
            // Calculate the number of bytes from the beginning of the array.
            bytesFromStart = count - bytesToEnd;
        }
        ByteEncoder w = new ByteEncoder();
        // Output buffer sized by the encoder.
        byte[] out = new byte[w.getOutputLength()]; 
        w.update(in, offset, bytesToEnd);
        
        if (bytesFromStart != 0)
        {
            w.update(in, 0, bytesFromStart);
        }
        
        w.writeOutput(out, 0);
        return out;
    }
        
    /**
     * Encodes the UTF-8 bytes of the string and returns the result as text.
     * Falls back to the platform default encoding.
     */
    public static String encodeString(String str)
    {
        try {
            return Base64.getEncoder().encodeToString(StringUtil.encode(str.getBytes("UTF8")));
        } catch (UnsupportedEncodingException x) {
            return Base64.getEncoder().encodeToString(StringUtil.encode(str.getBytes()));
        }
    }

    public static final String stripSuffix(String text, String suffix)
    {
        while (suffix.length() > 0 && text.endsWith(suffix))
        {
            text = text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    public static final String stripPrefix(String text, String prefix)
    {
        while (prefix.length() > 0 && text.startsWith(prefix))
        {
            text = text.substring(prefix.length());
        }
        return text;
    }

    /** This method is same as 
     * replaceFrom(java.lang.String, java.lang.String, java.lang.String, int, int) 
     * except starting index of the replace operation is always 0.
     * @param origText Original String.
     * @param fromText The String to replace.
     * @param toText The replacing String.
     * @param times Number of times to perform replacement. Max times: <code>Integer.Max_Value</code>
     * @return The resulting String after replacement.
     */
    public static final String replace(String origText, String fromText, String toText, int times)
    {
        return replaceFrom(origText, fromText, toText, times, 0);
    }

    /** This method is same as 
     * replaceFrom(java.lang.String, java.lang.String, java.lang.String, int, int) 
     * except number of replacement is always the value of <code>Integer.Max_Value</code>
     * and starting index is always 0.
     * @param origText Original String.
     * @param fromText The String to replace.
     * @param toText The replacing String.
     * @return The resulting String.
     */
    public static final String replace(String origText, String fromText, String toText)
    {
        return replace(origText, fromText, toText, Integer.MAX_VALUE);
    }
    
    /** This method replaces any occurrence of <code>fromText</code> with the <code>toText</code> within
     * the <code>origText</code> that starts from a specific position.
     * @param origText Original String.
     * @param fromText The String to replace.
     * @param toText The replacing String.
     * @param times Maximum number of times to perform replacement. Max times: <code>Integer.Max_Value</code>
     * @param start from which position of the original string to start the replacement. Max start: <code>Integer.Max_Value</code> 
     * @return The resulting String.
     */
    public static final String replaceFrom(String origText, String fromText, String toText, int times, int start)
    {
        if (times <= 0 || fromText.length() == 0) return origText;
        
        StringBuffer builder = new StringBuffer(origText.length() << 1);
        int count = 0;
        for(int i=0; i<start && i<origText.length(); i++)
        {
            builder.append(origText.charAt(i));
        }
        int i = start;
        for(; i<origText.length(); i++)
        {
            if (origText.startsWith(fromText, i))
            {
                builder.append(toText);
                i = i + fromText.length() -1;
                count++;
                if (count == times) break;
            } else {
                builder.append(origText.charAt(i));
            }
        }
        
        for(i=i+1; i<origText.length(); i++)
        {
            builder.append(origText.charAt(i));
        }
        
        return builder.toString();
    }
    
    
    /** This method breaks up a String by the delimeter value given and
      * returns the parts of the String as an array of String objects in the
      * given order (as in the original String).
      * <p>
      * @param s string.
      * @param delim delimiter.
      * @return The array of sub-strings.
      */
    public static final String[] split(String s, String delim)
    {
        Vector v = new Vector(16, 16);
        if (s == null || delim == null || delim.equals(""))
        {
         	return (new String[] {s});
        }
        
        int k = 0, l = 0;
        while ((k = s.indexOf(delim, l)) != -1)
        {
            v.addElement(s.substring(l, k));
            l = k + delim.length();
        }
        v.addElement(s.substring(l));

        String rslt[] = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            rslt[i] = (String) v.elementAt(i);
        }
        return rslt;
    }  

	/**
	 * Escape a element text to encode special symbol 
	 * such as <, >, in XML.
	 */
	public static final String escapeXml(String str)
	{
		if (str == null || "".equals(str)) return "";

		char chars[] = str.toCharArray();
		int len = chars.length;
		StringBuffer buffer = new StringBuffer(len << 1); 

		for (int i = 0; i < len; i++) {
			char ch = chars[i];
			if (ch== '&') // amp
				buffer.append("&amp;") ;
			else if (ch== '"') // quot
				buffer.append("&quot;");
			else if (ch== '\'') // apos
				buffer.append("&apos;");
			else if (ch== '<') // lt
				buffer.append("&lt;"); 
			else if (ch== '>') // gt
				buffer.append("&gt;");
			// Characters 0x20 .. 0x7F are kept as is
			else if (' ' <= ch && ch <= '\u007F')
			{
				buffer.append(ch);
			}
			else 
			{
				buffer.append("&#x").append(Integer.toHexString(ch)).append(";");
			}
		}
		return buffer.toString();
	}
    
    public static boolean equalsNullSafe(String s1, String s2)
    {
        if (s1 != null)
        {
        	return s1.equals(s2);
        }
        else
        {
        	return s2 == null;
        }
    }

}
