/*
 * Static helpers that turn bytes into text: lowercase hexadecimal with two characters per byte,
 * and standard Base64 with '=' padding. Both use lookup tables built once when the class loads.
 */
package com.brinorio;

public class Encoding {
	private static final char [] hexmap = "0123456789abcdef".toCharArray();
	
	/**
	 * Allocates exactly two characters per requested byte and fills them through the overload that
	 * writes into an array.
	 */
	public static String hex(byte [] bytes, int pos, int len) {
		char [] buf = new char [2 * len];
		Encoding.hex(bytes, pos, len, buf, 0);
		return new String (buf);
	}
	
	public static void hex(byte [] bytes, int pos, int len, char [] buf, int mp) {
		for (int i = 0; i < len && pos + i < bytes.length; i++) {
			int b = (int) bytes [pos + i];
			
			// Masking with 15 after the shift removes the sign extension of negative bytes, so
			// 0xAF, read as -81, still gives 'a' and then 'f'.
			buf [2 * i + mp + 1] = hexmap [b & 15];
			buf [2 * i + mp] = hexmap[(b >> 4) & 15];
		}
	}
	
	private static final char [] base64map = new char [64];
	static {
		int mp = 0;
		
		for (char c = 'A'; c <= 'Z'; c++, mp++) {
			base64map [mp] = c;
		}

		for (char c = 'a'; c <= 'z'; c++, mp++) {
			base64map [mp] = c;
		}
		
		for (char c = '0'; c <= '9'; c++, mp++) {
			base64map [mp] = c;
		}
		base64map [mp++] = '+';
		base64map [mp++] = '/';
	}
	
	public static String base64Encode(byte [] in) {
        int iLen = in.length;
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        int oLen = ((iLen + 2) / 3) * 4;         // output length including padding
        char [] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++] & 0xff;
            int i1 = ip < iLen ? in[ip++] & 0xff : 0;
            int i2 = ip < iLen ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = base64map[o0];
            out[op++] = base64map[o1];
            // Slots at or past the unpadded length become '='. For one input byte, oDataLen is 2
            // and oLen is 4, so slots 2 and 3 are padding.
            out[op] = op < oDataLen ? base64map[o2] : '=';
            op++;
            out[op] = op < oDataLen ? base64map[o3] : '=';
            op++;
        }
        return new String(out);
    }
}
