/*
 * Plain holder of the arrays a data record or table may carry; which fields are set depends on who
 * filled it: parseRecord sets bytes, shorts, ints and fields, loadRecord only table, and DataCodec
 * bytes, shorts, ints and grid.
 */
package com.privozo.data;

/**
 * One record of game data, and the arrays of live state kept the same way (GameData.data, an
 * entity's slots). DataLoader fills what a record line or table file gives: see its format.
 */
public class DataRecord {
    /** Rows of a table (DataLoader.loadRecord(id)). */
    public short[][] table;
    public byte[] bytes;
    public short[] shorts;
    public int[] ints;
    public long[] longs;
    public byte[][] grid;
    /** The texts of a record. */
    public String[] fields;
}
