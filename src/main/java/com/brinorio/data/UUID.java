/*
 * Wraps a byte array as an identifier with value equality, converts it to and from the dashed
 * 36-character text form, and creates random ones. The hash is computed once from the bytes in the
 * constructor, so equals and hashCode agree only while the array stays unchanged. Instances are
 * built through from(), which maps null input to null, or create().
 */
package com.brinorio.data;

import com.brinorio.Encoding;

import java.util.Random;

public class UUID
{
    /**
     * Kept by reference; getBytes returns this same array.
     */
    private byte[] data;
    private int hash;
    /**
     * Created on the first call to create() and reused by later calls.
     */
    private static Random random;

    private UUID(byte[] data)
    {
        this.data = data;

        // The same 31-multiplier fold as java.util.Arrays.hashCode, so bytes {1, 2} give
        // 31*(31*1+1)+2 = 994.
        hash = 1;

        for (byte b : data)
        {
            hash = 31*hash + b;
        }
    }

    public static UUID from(byte[] data)
    {
        return data == null ? null : new UUID(data);
    }

    public static UUID from(String data)
    {
        return data == null ? null : new UUID(UUID.uuidStringToByteArray(data));
    }

    public byte[] getBytes()
    {
        return data;
    }
    
    @Override
	public boolean equals(Object obj)
    {
    	// An exact class match is required, so a subclass instance never equals a UUID.
    	if (obj == null || getClass() != obj.getClass())
    	{
    		return false;
    	}
    	else
    	{
    		UUID other = (UUID)obj;
    		return equals(data, other.data);
    	}
    }

    public boolean equals(byte[] data)
    {
    	return equals(this.data, data);
    }

    @Override
	public int hashCode()
    {
        return hash;
    }

    /**
     * Two hex digits make each byte, high digit first, so "0aff" gives {10, -1}; an odd length
     * makes charAt(i+1) throw.
     */
    public static byte[] hexStringToByteArray(String s)
    {
        int len = s.length();
        byte[] data = new byte[len/2];
        for (int i=0; i<len; i+=2)
        {
            data[i/2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    private static int byteFromHex(char ch)
    {
        // Characters outside 0-9, A-F and a-f count as 0 instead of failing.
        return (ch >= '0' && ch <= '9') ? (ch-'0') : (ch >= 'A' && ch <= 'F') ? (ch-'A'+10) : (ch >= 'a' && ch <= 'f') ? (ch-'a'+10) : 0;
    }

    /**
     * Expects at least 36 characters in the dashed 8-4-4-4-12 layout. Hex pairs are read from
     * offsets 0, 9, 14, 19 and 24, positions 8, 13, 18 and 23 are skipped unchecked, and shorter
     * input throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] uuidStringToByteArray(String s)
    {
        char[] chars = s.toCharArray();
        byte[] data = new byte[16];

        // First four bytes:
        for (int i = 0; i < 4; i++)
        {
            data[i] = (byte) ((byteFromHex(chars[i << 1]) << 4) + byteFromHex(chars[(i << 1) + 1]));
        }
        for (int i = 0; i < 2; i++)
        {
            data[i+4] = (byte) ((byteFromHex(chars[(i << 1) + 9]) << 4) + byteFromHex(chars[(i << 1) + 10]));
        }
        for (int i = 0; i < 2; i++)
        {
            data[i+6] = (byte) ((byteFromHex(chars[(i << 1) + 14]) << 4) + byteFromHex(chars[(i << 1) + 15]));
        }
        for (int i = 0; i < 2; i++)
        {
            data[i+8] = (byte) ((byteFromHex(chars[(i << 1) + 19]) << 4) + byteFromHex(chars[(i << 1) + 20]));
        }
        for (int i = 0; i < 6; i++)
        {
            data[i+10] = (byte) ((byteFromHex(chars[(i << 1) + 24]) << 4) + byteFromHex(chars[(i << 1) + 25]));
        }
        return data;
    }
    
	public static String toString(byte[] data)
	{
		// Writes groups of 4, 2, 2, 2 and 6 bytes at the offsets uuidStringToByteArray reads from,
		// with dashes in the gaps; data needs at least 16 bytes.
		char[] chars = new char[36];
		Encoding.hex(data, 0, 4, chars, 0);
		chars[8] = '-';
		Encoding.hex(data, 4, 2, chars, 9);
		chars[13] = '-';
		Encoding.hex(data, 6, 2, chars, 14);
		chars[18] = '-';
		Encoding.hex(data, 8, 2, chars, 19);
		chars[23] = '-';
		Encoding.hex(data, 10, 6, chars, 24);
		return new String(chars);
	}

	@Override
	public String toString()
	{
		return UUID.toString(data);
	}
	
	/**
	 * Synchronized so the shared Random is created only once and two threads never draw from it at
	 * the same time.
	 */
	public static synchronized UUID create()
	{
		if (random == null)
		{
			// Create a 64-bit random number seed
			long seed = System.currentTimeMillis();
			// Mixes the free-memory figure, shifted left 20 bits, into the clock value so the seed
			// depends on more than the time.
			seed ^= (Runtime.getRuntime().freeMemory() << 20);
			random = new Random(seed);
		}
        byte[] id = new byte[16];
        // Each nextInt fills four bytes, high byte first, so four draws cover all 16 bytes.
        for (int i = 0; i < id.length; i+=4)
        {
        	int r = random.nextInt();
            id[i]     = (byte)(r >> 24);
            id[i + 1] = (byte)(r >> 16);
            id[i + 2] = (byte)(r >> 8);
            id[i + 3] = (byte)(r);
        }
		// Keeps the low four bits of byte 6 with the high nibble set to 4, and the low six bits of
		// byte 8 with the top two bits set to 10.
		id[6] = (byte) (id[6] & 0x0f | 0x40);
		id[8] = (byte) (id[8] & 0x3f | 0x80);
        return new UUID(id);
	}

    /**
     * Compare two byte arrays.
     * returns true if both Byte Arrays are null,
     * or if they have the same length and contain the same bytes,
     * returns false otherwise
     */
    public static boolean equals(byte[] bytes1, byte[] bytes2)
    {
        if (bytes1 == null || bytes2 == null)
        {
            return bytes1 == bytes2;
        }
        int len = bytes1.length;
        if (bytes2.length != len)
        {
        	return false;
        }
        for (int i = 0; i < len; i++)
        {
        	if (bytes1[i] != bytes2[i])
        	{
        		return false;
        	}
        }
        return true;
    }
}
