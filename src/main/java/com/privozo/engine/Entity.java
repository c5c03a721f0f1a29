/*
 * Base for drawable entities whose state lives in four small arrays of bytes, shorts, ints and
 * longs, indexed by slot number rather than held in named fields. A DataRecord is bound to those
 * same arrays at construction, so writes through either side are seen by both. syncFromData
 * re-reads the arrays after the record's own are replaced. create builds the concrete kind from
 * table 0 and loaded sprite data, and many methods here do nothing or return 0 until a subclass
 * overrides them.
 */
package com.privozo.engine;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.data.SpriteData;
import com.privozo.data.com.DataTarget;
import com.privozo.engine.shape.ShapeData;
import com.privozo.engine.shape.ShapeEntity;
import com.privozo.game.Sound;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;

public class Entity {
    public static boolean isDisabled() {
        return false;
    }

    // Transform lookup tables, one per draw direction
    public static final byte[] dirTableA = new byte[]{1, 0, 4, 8, 7, 6, 5, 4, 3};
    /**
     * Index is the transform code from frame data and the value is the code drawn: B is the
     * identity used for direction 0, A serves direction 1 and C direction 2.
     */
    public static final byte[] dirTableB = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static final byte[] dirTableC = new byte[]{7, 4, 0, 3, 4, 5, 6, 7, 8};

    public static Entity create(int index) {
        // A first table-0 value of -1 builds the animated kind; any other value builds a shape.
        Entity entity = DataLoader.loadRecord(0).table[index][0] == -1 ? new AnimatedEntity((SpriteData) DataLoader.loadSprite(index)) : new ShapeEntity((ShapeData) DataLoader.loadSprite(index));
        // The index goes into short slot 5, read back by getIndex.
        DataUtil.setShortAt(entity.shortValues, 5, (short) index);
        return entity;
    }

    public boolean active;

    public short[] shortData;

    public EffectOverlay owner;

    public Sound gameRef;

    public GameElement uiRef;

    public DataTarget dataRef;

    public Object userData;

    /**
     * Array sizes read by the constructor; changing them affects only entities built afterwards.
     * The slots used in this code reach byte 14 and short 7.
     */
    public static byte byteCount = 15;

    public static byte shortCount = 10;

    public static byte intCount = 1;

    public static byte longCount = 1;

    public byte[] byteValues;

    public short[] shortValues;

    public int[] intValues;

    public long[] longValues;

    public DataRecord dataState;

    /**
     * Slot 4 starts at 1 so the entity can be drawn, and scale slot 6 starts at 100, which takes
     * the unscaled path in drawPart.
     */
    public Entity() {
        this.active = false;
        this.shortData = null;
        this.owner = null;
        this.gameRef = null;
        this.uiRef = null;
        this.dataRef = null;
        this.userData = null;
        this.byteValues = new byte[byteCount];
        this.shortValues = new short[shortCount];
        this.intValues = new int[intCount];
        this.longValues = new long[longCount];
        this.dataState = new DataRecord();
        this.bindDataState();
        DataUtil.setByteAt(this.byteValues, 4, (byte) 1);
        DataUtil.setShortAt(this.shortValues, 6, (short) 100);
    }

    /**
     * The record gets the entity's arrays themselves, not copies.
     */
    private void bindDataState() {
        this.dataState.bytes = this.byteValues;
        this.dataState.ints = this.intValues;
        this.dataState.shorts = this.shortValues;
        this.dataState.longs = this.longValues;
    }

    /**
     * Call after the record's arrays are replaced; until then the entity keeps reading and writing
     * the old ones.
     */
    public final void syncFromData() {
        this.byteValues = this.dataState.bytes;
        this.intValues = this.dataState.ints;
        this.shortValues = this.dataState.shorts;
        this.longValues = this.dataState.longs;
    }

    public void reset(byte state) {
    }

    public void setAnim(byte state) {
    }

    public void setDirection(byte direction) {
    }

    /**
     * Uses the same slots 3 and 4 that getX and getY read; values narrow to short.
     */
    public void setPosition(int x, int y) {
        DataUtil.setShortAt(this.shortValues, 3, (short) x);
        DataUtil.setShortAt(this.shortValues, 4, (short) y);
    }

    public void setPending(byte state) {
    }

    public void attach(Object target, short count) {
    }

    public void draw(Graphics g) {
    }

    public void drawAt(Graphics g, int x, int y, byte direction) {
    }

    public void drawWithData(Graphics g, int x, int y, byte direction, EffectOverlay overlay) {
    }

    public int getPhase() {
        return 0;
    }

    public void notifyDone() {
    }

    public final short getX() {
        return DataUtil.getShortAt(this.shortValues, 3);
    }

    public final short getY() {
        return DataUtil.getShortAt(this.shortValues, 4);
    }

    /**
     * Slot 1 holds the height and slot 2 the width, filled by AnimatedEntity from its bounds.
     */
    public final short getHeight() {
        return DataUtil.getShortAt(this.shortValues, 1);
    }

    public final short getWidth() {
        return DataUtil.getShortAt(this.shortValues, 2);
    }

    public final byte getDirection() {
        return DataUtil.getByteAt(this.byteValues, 7);
    }

    public final short getIndex() {
        return DataUtil.getShortAt(this.shortValues, 5);
    }

    public final byte getState() {
        return DataUtil.getByteAt(this.byteValues, 11);
    }

    public short getBoundsX() {
        return 0;
    }

    public short getBoundsY() {
        return 0;
    }

    public short getBoundsWidth() {
        return 0;
    }

    public short getBoundsHeight() {
        return 0;
    }

    public void update() {
    }
}
