/*
 * Serialises a DataRecord, or a unit's number arrays, to a byte array and parses them back using
 * DataOutputStream and DataInputStream over in-memory buffers. Each read starts at a given index
 * and leaves in offset the index where it stopped. A caller can read several records or units
 * packed one after another by passing offset as the next start. Each reader must read fields in
 * exactly the order its encoder writes them.
 */
package com.privozo.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the battle record and units as bytes and reads them back. Each array is a short count and
 * its items, big-endian. offset is the position after the last read.
 */
public final class DataCodec {
   /**
    * Shared by both readers; set only after a read completes and overwritten by the next one.
    */
   public static int offset = 0;

   private static void writeBytes(DataOutputStream out, byte[] array) throws IOException {
      // A null array is written as count 0 and comes back as an empty array, not null.
      int n = array == null ? 0 : array.length;
      // Arrays must hold at most 65535 items: the count is written in 16 bits and read back
      // unsigned.
      out.writeShort(n);
      for (int i = 0; i < n; i++) {
         out.writeByte(array[i]);
      }
   }

   private static void writeShorts(DataOutputStream out, short[] array) throws IOException {
      int n = array == null ? 0 : array.length;
      out.writeShort(n);
      for (int i = 0; i < n; i++) {
         out.writeShort(array[i]);
      }
   }

   private static void writeInts(DataOutputStream out, int[] array) throws IOException {
      int n = array == null ? 0 : array.length;
      out.writeShort(n);
      for (int i = 0; i < n; i++) {
         out.writeInt(array[i]);
      }
   }

   private static byte[] readBytes(DataInputStream in) throws IOException {
      byte[] array = new byte[in.readUnsignedShort()];
      // readFully throws EOFException when the data ends early, which the callers turn into a
      // RuntimeException.
      in.readFully(array);
      return array;
   }

   private static short[] readShorts(DataInputStream in) throws IOException {
      short[] array = new short[in.readUnsignedShort()];
      for (int i = 0; i < array.length; i++) {
         array[i] = in.readShort();
      }
      return array;
   }

   private static int[] readInts(DataInputStream in) throws IOException {
      int[] array = new int[in.readUnsignedShort()];
      for (int i = 0; i < array.length; i++) {
         array[i] = in.readInt();
      }
      return array;
   }

   /** bytes, shorts, ints, then the grid as a row count and its rows. */
   public static byte[] encodeRecord(DataRecord record) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      try {
         writeBytes(out, record.bytes);
         writeShorts(out, record.shorts);
         writeInts(out, record.ints);
         // A null grid is written as zero rows, and a null row inside it as an empty row.
         int rows = record.grid == null ? 0 : record.grid.length;
         out.writeShort(rows);
         for (int i = 0; i < rows; i++) {
            writeBytes(out, record.grid[i]);
         }
      } catch (IOException e) {
         // Writing to a ByteArrayOutputStream throws no IOException, so this wrapper only
         // satisfies the checked signature.
         throw new RuntimeException(e);
      }
      return buffer.toByteArray();
   }

   public static DataRecord readRecord(byte[] data, int start) {
      DataRecord record = new DataRecord();
      // The stream covers data from start to its end; bytes after the record are left unread.
      ByteArrayInputStream buffer = new ByteArrayInputStream(data, start, data.length - start);
      DataInputStream in = new DataInputStream(buffer);
      try {
         // longs, table and fields are not part of the format and stay null in the result.
         record.bytes = readBytes(in);
         record.shorts = readShorts(in);
         record.ints = readInts(in);
         record.grid = new byte[in.readUnsignedShort()][];
         for (int i = 0; i < record.grid.length; i++) {
            record.grid[i] = readBytes(in);
         }
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      // available is what is left after the record, so this is the absolute index just past it:
      // for 100 bytes of data, start 10 and a 30-byte record, available is 60 and offset 40.
      offset = data.length - buffer.available();
      return record;
   }

   /** The unit's arrays, its template values and its place. */
   public static byte[] encodeScene(EffectOverlay unit) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      try {
         // Only the arrays and the place are written; skills, owner, sprite and hpHistory are not,
         // so a read unit has an empty skill list and no target.
         writeBytes(out, unit.flags);
         writeShorts(out, unit.stats);
         writeInts(out, unit.values);
         writeBytes(out, unit.bytes);
         writeInts(out, unit.ints);
         out.writeInt(unit.x);
         out.writeInt(unit.y);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      return buffer.toByteArray();
   }

   /** The unit as encodeScene wrote it, with its sprite made again. */
   public static EffectOverlay readScene(byte[] data, int start) {
      EffectOverlay unit = new EffectOverlay();
      ByteArrayInputStream buffer = new ByteArrayInputStream(data, start, data.length - start);
      DataInputStream in = new DataInputStream(buffer);
      try {
         unit.flags = readBytes(in);
         unit.stats = readShorts(in);
         unit.values = readInts(in);
         unit.bytes = readBytes(in);
         unit.ints = readInts(in);
         unit.x = in.readInt();
         unit.y = in.readInt();
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      offset = data.length - buffer.available();
      // refresh creates the sprite from stats[SPRITE] when that is above 0 and places it at x, y;
      // a unit with sprite 0 stays without one.
      unit.refresh();
      return unit;
   }
}
