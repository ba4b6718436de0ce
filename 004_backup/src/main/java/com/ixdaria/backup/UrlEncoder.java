/*
 * URL-encodes text: encode turns a string into UTF-8 bytes, and encodeBytes keeps only ASCII
 * letters and digits, maps space to "+" and writes every other byte as "%" plus two lowercase hex
 * digits, so "-" becomes "%2d".
 */
package com.ixdaria.backup;

import java.io.UnsupportedEncodingException;

public class UrlEncoder {
	public static final String encode(String param) {
		if (param == null) {
			return "";
		}
		try {
			return encodeBytes(param.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException("UnsupportedEncodingException");
		}
	}

	public static final String encodeBytes(byte[] dataArray) {
		StringBuffer result = new StringBuffer("");
		int count = 0;
		byte[] byteArray = new byte[1];
		for (int i = 0; i < dataArray.length; ++i) {
			int b = dataArray[i];
			if (b < 0) {
				// treat the signed byte as unsigned
				b += 256;
			}
			// 65-90 for A-Z
			// 97-122 for a-z
			// 48-57 for 0-9
			if (((b >= 48) && (b <= 57)) || ((b >= 97) && (b <= 122))
					|| ((b >= 65) && (b <= 90))) {
				byteArray[0] = dataArray[i];
				result.append(new String(byteArray));
			} else if (b == 32) {
				// 0x20 is space
				result.append("+");
			} else {
				// construct the '%XX' String and convert int to
				// Hexadecimal
				if (b < 16) {
					// Pads single-digit values, e.g. byte 10 becomes "%0a".
					result.append("%0" + Integer.toHexString(b));
				} else {
					// Example: "é" is UTF-8 bytes 0xC3 0xA9 and becomes "%c3%a9".
					result.append("%" + Integer.toHexString(b));
				}
				++count;
			}
		}
		return result.toString();
	} // end of encodeBytes(byte[] dataArray).
} // end of class.
