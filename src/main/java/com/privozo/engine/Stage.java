/*
 * Owns the battle field for one stage. load fills it from a table row, update moves units, effect
 * sprites and the camera each frame, and draw paints the background, units and effects offset by
 * the scroll. The scroll position and glide target are static, so they outlive each Stage that
 * GameData replaces. scrollTo clamps every move, and update eases the view toward glideX a little
 * each frame. Units are walked over copies, so a unit may remove itself or others during a frame.
 */
package com.privozo.engine;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

import java.util.Vector;

/**
 * The battle field: a map mapWidth pixels wide, the units on it and the effect sprites, seen
 * through a view scrolled to getScrollX, getScrollY. Stage rows come from table 147 by stage id:
 * {mapWidth, background image, player base unit, its x, enemy base unit, its x, bases' y}.
 */
public class Stage {
    /**
     * Row id-1 of this table describes one stage, and load reads columns 0 to 6 of it.
     */
    public static final int TABLE = 147;
    /** Scrolls jump instead of gliding. */
    public static boolean fastMode = false;
    public static int startIndex = 0;
    private static int scrollX = 0;
    private static int scrollY = 0;
    /**
     * -1 means no glide is under way; otherwise update moves scrollX toward this target.
     */
    private static int glideX = -1;

    /** The battle units (EffectOverlay). */
    public Vector units = new Vector();
    /** Effect sprites (Entity) at map positions. */
    public Vector sprites = new Vector();
    /** The stage id. */
    public short handler = 0;
    /** The stage id: 1, 2 or 3 picks the map. */
    public int level = 0;
    public int mapWidth = GameManager.viewWidth;
    public short background = -1;
    private EffectOverlay followed = null;
    /**
     * -1 means no drag is under way; dragBy records the scroll here at the first move of a drag.
     */
    private int dragOriginX = -1;
    private int dragOriginY = -1;

    public static int getScrollX() {
        return scrollX;
    }

    public static int getScrollY() {
        return scrollY;
    }

    /** Scrolls to x, y kept inside the map; smooth glides there unless fastMode is set. */
    public static void scrollTo(int x, int y, boolean smooth) {
        Stage stage = GameData.stage;
        // The largest x keeps the view's right edge on the map: mapWidth 2000 and viewWidth 960
        // give 1040, so x 1500 clamps to 1040. A map narrower than the view, or no stage, pins x
        // to 0.
        int maxX = stage != null ? Math.max(0, stage.mapWidth - GameManager.viewWidth) : 0;
        x = Math.max(0, Math.min(x, maxX));
        if (smooth && !fastMode) {
            glideX = x;
        } else {
            // A jump also cancels any glide, so an unfinished glide doesn't pull the view back
            // afterwards.
            glideX = -1;
            scrollX = x;
        }
        // y has only a lower bound.
        scrollY = Math.max(0, y);
    }

    /** Sets up stage id: the map and the two bases, both at full health on the field. */
    public void load(short id) {
        handler = id;
        level = id;
        // Emptying both lists first keeps the previous stage's units and sprites off the new
        // field.
        units.removeAllElements();
        sprites.removeAllElements();
        DataRecord record = DataLoader.loadRecord(TABLE);
        // Ids start at 1: id 0 reads row -1 and throws ArrayIndexOutOfBoundsException.
        short[] row = record.table[id - 1];
        mapWidth = row[0];
        background = row[1];
        // Both bases share row[6] as their y; side 1 takes columns 2 and 3, side 2 columns 4 and
        // 5.
        addBase(row[2], row[3], row[6], 1);
        addBase(row[4], row[5], row[6], 2);
    }

    private void addBase(int unitId, int x, int y, int side) {
        EffectOverlay base = DataLoader.fillUnit(new EffectOverlay(), DataLoader.getUnitTemplate(unitId));
        base.flags[EffectOverlay.STATUS] = 1;
        base.flags[EffectOverlay.TYPE] = (byte) side;
        base.flags[EffectOverlay.ROLE] = (byte) side;
        // Only side 2 starts with MOVE_STATE 100.
        base.stats[EffectOverlay.MOVE_STATE] = (short) (side == 2 ? 100 : 0);
        DataLoader.prepareSprite(base);
        // The position is set after prepareSprite and init, and the base then joins the end of
        // units.
        base.init();
        base.setX(x);
        base.setY(y);
        units.addElement(base);
    }

    /** The view keeps unit centred while it lives; null stops following. */
    public void follow(EffectOverlay unit) {
        followed = unit;
    }

    /** Pans by dx, dy from where the drag began. */
    public void dragBy(int dx, int dy) {
        // Only the first move of a drag captures the origin, so dx is a total offset from where
        // the drag began rather than a per-move step; dy is not applied, and the vertical scroll
        // stays at the origin.
        if (dragOriginX == -1) {
            dragOriginX = scrollX;
            dragOriginY = scrollY;
        }
        // Not smooth, so dragging also cancels any glide.
        scrollTo(dragOriginX + dx, dragOriginY, false);
    }

    public void endDrag() {
        // Until this runs, a new drag keeps offsetting from the old origin.
        dragOriginX = -1;
        dragOriginY = -1;
    }

    /** 0 when unit may walk to x, y: a point on the map; 1 otherwise. */
    public int checkMove(EffectOverlay unit, int x, int y) {
        // The unit is not consulted; only the map's left, right and top edges bound the move, so x
        // -1 or y -1 gives 1.
        return x >= 0 && x <= mapWidth && y >= 0 ? 0 : 1;
    }

    /**
     * One frame: each unit acts, effect sprites play, the view follows. The dead hero counts down
     * REVIVE_TIME off the field and is then selected back by the unit rules.
     */
    public void update() {
        if (EffectOverlay.figureImpl != null) {
            EffectOverlay.figureImpl.onFrame();
        }
        // A copy is walked so units added or removed during another unit's update don't shift the
        // loop; the indexOf check skips a unit removed earlier this frame, and units added now
        // first act next frame.
        Vector all = (Vector) units.clone();
        for (int i = 0; i < all.size(); i++) {
            EffectOverlay unit = (EffectOverlay) all.elementAt(i);
            if (units.indexOf(unit) != -1) {
                unit.update();
            }
        }
        EffectOverlay hero = GameData.hero;
        // Only a hero that is off the field and marked dead counts down, one per frame.
        if (hero != null && units.indexOf(hero) == -1 && hero.flags[EffectOverlay.DEATH_STATE] != 0) {
            if (hero.stats[EffectOverlay.REVIVE_TIME] > 0) {
                hero.stats[EffectOverlay.REVIVE_TIME]--;
            }
            if (hero.stats[EffectOverlay.REVIVE_TIME] <= 0) {
                if (EffectOverlay.figureImpl != null) {
                    EffectOverlay.figureImpl.onSelect(hero);
                }
                // onSelect may already have put the hero back; only if it hasn't does restart add
                // it again.
                if (units.indexOf(hero) == -1) {
                    GameData.restart(hero);
                }
            }
        }
        // Copied for the same reason as units, so an effect can remove itself while playing.
        Vector effects = (Vector) sprites.clone();
        for (int i = 0; i < effects.size(); i++) {
            ((Entity) effects.elementAt(i)).update();
        }
        // The followed unit is glided to, and the glide step below runs in this same frame.
        if (followed != null && units.indexOf(followed) != -1) {
            scrollTo(followed.x - GameManager.viewWidth / 2, scrollY, true);
        }
        if (glideX != -1) {
            // Each frame covers a quarter of the remaining gap, truncated toward zero: from 0 to
            // 100 the view goes 25, 43, 57 and so on, and once the gap is under 4 the step is 0
            // and it snaps to the target.
            int step = (glideX - scrollX) / 4;
            scrollX = step == 0 ? glideX : scrollX + step;
            if (scrollX == glideX) {
                glideX = -1;
            }
        }
    }

    /** The map, then the units from back to front with the rules' effects and bars, then effects. */
    public void draw(Graphics g) {
        if (background != -1) {
            short[] info = DataLoader.getInfo(background);
            // Falls back to the view width when the image has no width entry.
            int width = info != null && info[2] > 0 ? info[2] : GameManager.viewWidth;
            // Tiles the image across the view: width 480 and scrollX 700 start at -220 and draw at
            // -220, 260 and 740.
            for (int x = -(scrollX % width); x < GameManager.viewWidth; x += width) {
                Painter.drawImage(g, background, x, -scrollY);
            }
        }
        Object[] sorted = units.toArray();
        // Insertion sort by y on a copy: stable, so units lower on screen draw later, in front,
        // and equal y keeps list order; units itself is not reordered.
        for (int i = 1; i < sorted.length; i++) {
            for (int j = i; j > 0 && ((EffectOverlay) sorted[j - 1]).y > ((EffectOverlay) sorted[j]).y; j--) {
                Object swap = sorted[j];
                sorted[j] = sorted[j - 1];
                sorted[j - 1] = swap;
            }
        }
        for (int i = 0; i < sorted.length; i++) {
            EffectOverlay unit = (EffectOverlay) sorted[i];
            int x = unit.x - scrollX;
            int y = unit.y - scrollY;
            unit.draw(g, x, y);
            if (EffectOverlay.figureImpl != null) {
                EffectOverlay.figureImpl.onDrawEffect(g, unit);
            }
            unit.drawOverlay(g, x, y);
        }
        // Effects are drawn over all units, in list order.
        for (int i = 0; i < sprites.size(); i++) {
            Entity sprite = (Entity) sprites.elementAt(i);
            sprite.drawAt(g, sprite.getX() - scrollX, sprite.getY() - scrollY, sprite.getDirection());
        }
    }
}
