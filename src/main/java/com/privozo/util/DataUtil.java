/*
 * Static helpers shared across the program: guarded array reads and writes that give 0 or null
 * past the end instead of throwing, byte and string conversions, rectangle overlap tests and
 * decoding of coded values. Record lookups go through DataLoader.getRecord and then through a
 * guarded getter, so an index past a record's data gives 0 or null. Mutable static fields hold
 * shared state: randomBelow draws from random, decodeValue reads lineHeight and isActive reads
 * state. The helpers that grow or shrink arrays build a new array for their result and leave the
 * argument unchanged; concat is the exception when its first argument is null.
 */
package com.privozo.util;

import com.privozo.data.DataLoader;

import java.util.Random;
import java.util.Vector;

public final class DataUtil {

	public static Font font = null;
	public static int charWidth = 0;
    /**
     * Added by decodeValue to codes 20001 to 20099.
     */
    public static byte lineHeight = 0;

	public static Random random = new Random();
	public static DataBuffer buffer = new DataBuffer();
	
	public static boolean musicMuted = false;
	public static boolean soundMuted = false;
	public static boolean hideFirstButton = false;
	public static boolean hideSecondButton = false;
	public static int state = 0;
	public static int counterK = 0;
	public static int counterL = 0;
	
	/**
	 * Gives 0 when index is past the end of the entry's bytes.
	 */
	public static byte tileByte(int setId, int recordIndex, int index) {		
		// Only index is guarded here; the record itself comes from DataLoader.getRecord.
		return getByteAt(DataLoader.getRecord(setId, recordIndex).bytes, index);		
	}
	
	public static int abs(int n) {		
		return Math.abs(n);
	}
	
	// Values outside (-1999, 2000) are codes resolved against j or lineHeight; unknown codes give 0
	public static int decodeValue(int i, int j) {
		// Plain values from -1998 to 1999 pass through unchanged; -1999 and anything below it
		// match no range and give 0.
		if (i < 2000 && i > -1999) {
			return i;
		}
		if (i >= 2000 && i < 4000) {
			// Codes 2000 to 3999 count back from j: 2500 with j 100 gives 100 - 500 = -400.
			return j - (i - 2000);
		}
		if (i > 10000 && i < 20000) {
			// Codes 10001 to 19999 add the last three digits to j divided by the last digit: 10523
			// with j 100 gives 523 + 100 / 3 = 556.
			return i % 1000 + j / (i % 1000 % 10);
		}
		if (i > 20000 && i < 30000) {
			// Only 20001 to 20099 are shifted by lineHeight: 20050 with lineHeight 3 gives 53. The
			// rest of 20000 to 29999 gives 0.
			if (i < 20100) {
				return i % 20000 + lineHeight;
			}
			return 0;
		}
		if (i >= 30000 && i < 40000) {
			return 0;
		}
		if (i >= 4000 && i < 5000) {
			// Codes 4000 to 4999 drop the 4000 offset, so 4123 gives 123; no earlier range
			// overlaps them, so their place in the order does not matter.
			return i - 4000;
		}
		return 0;
	}
	
	public static int getIntAt(int arr[], int idx) {
		// Like the other guarded getters and setters here, only the upper bound is checked, so a
		// negative idx still throws ArrayIndexOutOfBoundsException.
		if (idx < arr.length) {
			return arr[idx];
		}
		return 0;
	}
	
	public static String decodeUtf8(final byte[] array) {
		return decodeUtf8(array, 0, array.length);
	}
	
	public static String decodeUtf8(final byte[] array, final int offset, final int length) {
		final StringBuffer sb = new StringBuffer();
		// c keeps its value between bytes: a byte from 128 to 192 is not decoded and appends the
		// previous character again, or '~' if none came before.
		char c = '~';
		for (int i = offset; i < offset + length; ++i) {
			final int n = array[i] & 0xFF;
			if (n < 128) {
				c = (char)n;
			}
			else if (n > 192) {
				if (n < 224) {
					// Each ++i consumes a continuation byte so the loop skips it: 0xC3 0xA9 gives
					// 3 * 64 + 41 = 233, which is 'é'.
					c = (char)((n & 0x1F) * 64 + (array[++i] & 0x3F));
				}
				else if (n <= 239) {
					// Three-byte form: four bits come from the lead byte and six from each
					// continuation byte.
					c = (char)((n & 0xF) * 4096 + (array[++i] & 0x3F) * 64 + (array[++i] & 0x3F));
				}
				else if (n <= 247) {
					c = (char)((n & 0xF) * 262144 + (array[++i] & 0x3F) * 4096 + (array[++i] & 0x3F) * 64 + (array[++i] & 0x3F));
				}
				else if (n <= 251) {
					c = (char)((n & 0xF) * 16777216 + (array[++i] & 0x3F) * 262144 + (array[++i] & 0x3F) * 4096 + (array[++i] & 0x3F) * 64 + (array[++i] & 0x3F));
				}
				else {
					c = (char)((n & 0xF) * 1073741824 + (array[i] & 0x3F) * 16777216 + (array[++i] & 0x3F) * 262144 + (array[++i] & 0x3F) * 4096 + (array[++i] & 0x3F) * 64 + (array[++i] & 0x3F));
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	public static String getStringAt(final String[] array, final int n) {
		// Gives null, not an empty string, when n is past the end.
		if (n < array.length) {
			return array[n];
		}
		return null;
	}
	
	public static short getShortAt(final short[] array, final int n) {
		if (n < array.length) {
			return array[n];
		}
		return 0;
	}
	
	public static void init() {
		
	}
	
	public static void writeInt(int n, short[] s, int i) {
		// Splits n into its high and low 16 bits: 0x12345678 stores 0x1234 at s[i] and 0x5678 at
		// s[i + 1]. Neither index is checked.
		s[i] = (short)(0xFFFF & n >> 16);
        s[i + 1] = (short)(0xFFFF & n);
	}
	
	public static void setByteAt(byte[] array, int index, byte n) {
		if (index < array.length) {
			array[index] = n;
		}
	}
	
	public static void setFlag(byte[] array, int index, boolean b) {
        if (index < array.length) {
            // Stored as 1 or 0, the form that getBoolAt reads back.
            array[index] = (b ? (byte)1 : (byte)0);
        }
    }
	
	public static void setIntAt(int arr[], int idx, int value) {
		if (idx < arr.length) {
			arr[idx] = value;
		}
	}
		
	public static void setShortAt(short[] s, int i, short s0) {
		if (i < s.length) {
			s[i] = s0;
		}
	}
	
	public static boolean collides(int x, int y, int x1, int y1, int w, int h) {
		// Treats the point as a 2 by 2 box, so it hits a w by h rectangle placed at x1, y1.
		return collidesRect(x, y, 2, 2, x1, y1, w, h);
	}
	
	public static boolean collidesRect(int x, int y, int w, int h, int x1, int y1, int w1, int h1) {
		// The horizontal test is strict and the vertical test inclusive, each using the size of
		// the box that starts first: boxes at x 0 and 10 with width 10 do not overlap, while boxes
		// at y 0 and 10 with height 10 do.
		if (x <= x1) {
			if (x1 - x < w) {
				if (y <= y1) {
					return y1 - y <= h;
				}
				return y - y1 <= h1;
			}
		} 
		else if (x - x1 < w1) {
			if (y <= y1) {
				return y1 - y <= h;		
			}
			return y - y1 <= h1;
		}
		return false;
	}
	
	public static boolean getBoolAt(byte[] array, int i) {
		// Any byte other than 1, and any index past the end, reads as false.
		return i < array.length && array[i] == 1;
	}
	
	public static byte[] longToBytes(long n) {
		// Big-endian: the lowest byte goes to buf[7] and the highest to buf[0].
		byte[] buf = new byte[8];
		for (int i = buf.length - 1; i >= 0; --i) {
			buf[i] = (byte)(n & 0xFFL);
			n >>= 8;
		}
		return buf;
	}
	
	public static byte[] encodeUtf8(final String s) {
        byte[] array = null;
        // A null or empty string gives null, not an empty array.
        if (s != null) {
            for (int i = 0; i < s.length(); ++i) {
                final char c = s.charAt(i);
                if (c >= '\0' && c <= '\u007f') {
                    array = append(array, (byte)c);
                }
                else if ('\u0080' <= c && c <= '\u07ff') {
                    // The lead byte 110xxxxx holds the top five bits: 'é' (233) gives 3 + 192 =
                    // 195, then the continuation byte 128 + 41 = 169.
                    array = append(array, (byte)((c >> 6) + 192));
                    array = appendUtf8Bytes(array, c, 1);
                }
                else if ('\u0800' <= c && c <= '\uffff') {
                    array = append(array, (byte)((c >> 12) + 224));
                    array = appendUtf8Bytes(array, c, 2);
                }
                else if (65536 <= c && c <= 2097151) {
                    array = append(array, (byte)((c >> 18) + 240));
                    array = appendUtf8Bytes(array, c, 3);
                }
                else if (2097152 <= c && c <= 67108863) {
                    array = append(array, (byte)((c >> 24) + 248));
                    array = appendUtf8Bytes(array, c, 4);
                }
                else if (67108864 <= c && c <= 2147483647) {
                    array = append(array, (byte)((c >> 30) + 252));
                    array = appendUtf8Bytes(array, c, 5);
                }
            }
        }
        return array;
    }
	
	/**
	 * Appends count continuation bytes of the form 10xxxxxx, highest six-bit group first.
	 */
	private static byte[] appendUtf8Bytes(byte[] array, final int code, final int count) {
        for (int i = count - 1; i >= 0; --i) {
            array = append(array, (byte)(128 + (code >> i * 6 & 0x3F)));
        }
        return array;
    }
	
	public static byte[] append(final byte[] array, final byte b) {
		// Every call copies the whole array into a new one that is one byte longer.
		final int n = (array != null) ? array.length : 0;
		final byte[] result = new byte[n + 1];
		if (array != null) {
			System.arraycopy(array, 0, result, 0, n);
		}
		result[n] = b;
		return result;
	}
	
	public static short[] appendShort(final short[] array, final short s) {
		short[] result = null;
		if (array == null) {
			result = new short[] { s };
		}
		else {
			final int n = (array != null) ? array.length : 0;
			result = new short[n + 1];
			if (array != null) {
				System.arraycopy(array, 0, result, 0, n);
			}
			result[n] = s;
		}
		return result;
	}
	
	/**
	 * When array is null, tail itself is returned, not a copy.
	 */
	public static byte[] concat(final byte[] array, final byte[] tail) {
		byte[] result = null;
		if (array != null) {
			final int n = array.length;
			result = new byte[n + tail.length];
			if (array != null) {
				System.arraycopy(array, 0, result, 0, n);
			}
			System.arraycopy(tail, 0, result, n, tail.length);
		}
		else {
			result = tail;
		}
		return result;
	}
	
	public static String[] split(String s, String separator) {
		String[] array = null;
		final Vector vector = new Vector();
		int index = 0;
		int indexOf = s.indexOf(separator);
		// Empty pieces between adjacent separators or at either end are dropped: "a,,b," split on
		// "," gives {"a", "b"}. An empty s gives an empty array, never null.
		while (indexOf < s.length() && indexOf != -1) {
			final String substring = s.substring(index, indexOf);
			if (substring != null && !substring.equals("")) {
				vector.addElement(substring);
			}
			index = indexOf + separator.length();
			indexOf = s.indexOf(separator, indexOf + separator.length());
		}
		final String last = s.substring(index);
		if (last != null && !last.equals("")) {
			vector.addElement(last);
		}
		array = new String[vector.size()];
		for (int i = 0; i < vector.size(); ++i) {
			array[i] = (String)vector.elementAt(i);
		}
		return array;
	}
	
	/**
	 * Removes count elements starting at index. A one-element array always gives an empty array,
	 * whatever index and count are.
	 */
	public static short[] removeRange(final short[] array, final int index, final int count) {
		short[] result = null;
		if (array == null) {
			result = null;
		}
		else if (array.length == 1) {
			result = new short[0];
		}
		else {
			// Keeps the first index elements and shifts the rest left by count: {5, 6, 7, 8} with
			// index 1 and count 2 gives {5, 8}.
			result = new short[((array != null) ? array.length : 0) - count];
			if (array != null) {
				System.arraycopy(array, 0, result, 0, index);
				System.arraycopy(array, index + count, result, index, array.length - index - count);
			}
		}
		return result;
	}
	
	public static short[] removeValue(final short[] array, final short n) {
		short[] result = null;
		if (array == null) {
			result = null;
		}
		else if (array.length == 1) {
			result = new short[0];
		}
		else {
			// n is used as a position, not searched for: the element at index n is removed, so {4,
			// 9, 2} with n 1 gives {4, 2}.
			result = new short[((array != null) ? array.length : 0) - 1];
			if (array != null) {
				System.arraycopy(array, 0, result, 0, n);
				System.arraycopy(array, n + 1, result, n, array.length - 1 - n);
			}
		}
		return result;
	}
	
	public static short getShortData(int setId, int recordIndex, int index) {		
		return getShortAt(DataLoader.getRecord(setId, recordIndex).shorts, index);		
	}
	
	public static short readShort(byte[] b, int i) {
        // Big-endian: the bytes 0x01 0x02 give 258.
        return (short)((b[i + 0] & 0xFF) << 8 | (b[i + 1] & 0xFF) << 0);
    }
	
	public static boolean isActive() {
		// True for state 0, 2 and 3 and for any value outside 1 to 9; false for 1 and for 4 to 9.
		return (DataUtil.state != 9 && 
				DataUtil.state != 8 && 
				DataUtil.state != 6 && 
				DataUtil.state != 7 && 
				DataUtil.state != 4 && 
				DataUtil.state != 5 && 
				DataUtil.state != 1);
	}
	
	public static byte[] intToBytes(int n) {
		byte[] buf = new byte[4];
		for (int i = buf.length - 1; i >= 0; --i) {
			// Same big-endian layout as longToBytes, over four bytes.
			buf[i] = (byte)(n & 0xFF);
			n >>= 8;
		}
		return buf;
	}
	
	public static int randomBelow(int range) {	
		// The remainder lies strictly between -range and range, and abs folds it into 0 to range -
		// 1: nextInt -17 with range 5 gives -2, then 2. A range of 0 makes the remainder throw
		// ArithmeticException.
		return abs(random.nextInt() % range);
	}
	
	public static long readLong(byte[] b, int i) {
		// Little-endian: b[i] is the lowest byte and b[i + 7] the highest.
		return ((b[i + 0] & 0xFF) | (long)(b[i + 1] & 0xFF) << 8 | (long)(b[i + 2] & 0xFF) << 16 | (long)(b[i + 3] & 0xFF) << 24 | (long)(b[i + 4] & 0xFF) << 32 | (long)(b[i + 5] & 0xFF) << 40 | (long)(b[i + 6] & 0xFF) << 48 | (long)(b[i + 7] & 0xFF) << 56);
	}
	
	public static short[] getRow(int setId, int recordIndex, int row) {
		short[][] tmp = DataLoader.getRecord(setId, recordIndex).table;
		if (row < tmp.length) {
			// Returns the table's own row array, not a copy.
			return tmp[row];
		}
		return null;
	}
	
	public static short readShortBE(byte[] array, int n) {
		// The high byte is not masked, but the cast to short drops the sign-extended bits, so the
		// result matches readShort.
		return (short)(array[n] << 8 | (array[n + 1] & 0xFF));
	}
	
	public static byte getByteAt(final byte[] array, final int n) {
		if (n < array.length) {
			return array[n];
		}
		return 0;
	}
	
	public static int getCountData(int setId, int recordIndex, int index) {		
		return getIntAt(DataLoader.getRecord(setId, recordIndex).ints, index);
	}
	
	public static byte[] shortToBytes(int n) {
		// Keeps only the low 16 bits of n, high byte first: 0x1234 gives {0x12, 0x34}.
		byte[] buf = new byte[2];
		for (int i = buf.length - 1; i >= 0; --i) {
			buf[i] = (byte)(n & 0xFF);
			n >>= 8;
		}
		return buf;
	}
		
	public static int readInt(byte[] array, int n) {
		// Bytes 0x00 0x00 0x01 0x02 give 258.
		return readIntBE(array, n);
	}
	
	public static int readIntBE(byte[] array, int n) {
		return (array[n + 0] & 0xFF) << 24 | (array[n + 1] & 0xFF) << 16 | (array[n + 2] & 0xFF) << 8 | (array[n + 3] & 0xFF) << 0;
	}
}
