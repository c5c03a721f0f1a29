/*
 * Decodes whole data files into arrays of ints.
 */
package com.privozo.data;

import com.privozo.util.FileUtil;

/**
 * Reads the game's own files as records.
 */
public class RecordStore {

    /** The file name as big-endian 4-byte ints, or null when there is no such file. */
    public static int[] readInts(String name) {
        byte[] data = FileUtil.readBytes(name);
        if (data == null) {
            return null;
        }
        // Trailing bytes that do not fill an int are dropped: a 10-byte file gives 2 ints.
        int[] values = new int[data.length / 4];
        for (int i = 0; i < values.length; i++) {
            // Each byte is masked with 0xFF so a negative byte does not sign-extend into the
            // higher bytes.
            values[i] = (data[i * 4] & 0xFF) << 24 | (data[i * 4 + 1] & 0xFF) << 16 | (data[i * 4 + 2] & 0xFF) << 8 | (data[i * 4 + 3] & 0xFF);
        }
        return values;
    }
}
