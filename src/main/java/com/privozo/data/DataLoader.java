/*
 * Reads every piece of game data from asset text files on first request and caches the parsed
 * result by path. Later calls return the same objects until clear, selectStage or release drops
 * them. The private helpers form one pipeline: lines fetches and filters a file, shorts splits a
 * line into numbers, rows and records parse and cache whole files, and the public getters build on
 * them. Missing files yield empty arrays, empty text or null rather than errors. Cached arrays are
 * handed to callers as they are, except layouts, which loadTable copies.
 */
package com.privozo.data;

import com.privozo.engine.shape.ShapeData;
import com.privozo.util.FileUtil;
import com.privozo.util.Graphics;

import java.util.Hashtable;
import java.util.Vector;

/**
 * All game data, read from plain-text files in the assets and cached once read.
 * <p>
 * Every text file has one record a line; numbers are separated by spaces, a line starting with '#'
 * is a comment and blank lines are skipped. The files:
 * <ul>
 * <li><b>img/&lt;file&gt;.png</b>: an image file (loadFrame). Image ids (getInfo) name a rectangle
 * in one; by default image id n is the whole of img/n.png.</li>
 * <li><b>data/images.txt</b>, optional, for images that are not a whole file:
 * {@code id file srcX srcY width height [pressedFile]}. getInfo(id) gives
 * {@code {srcX, srcY, width, height, file, 0, 0, pressedFile}}; pressedFile is the file holding the
 * same rectangle drawn pressed (Painter.drawImageWithEffect), and equals file when the image has no
 * pressed look (then ItemScreen acts on a press at once).</li>
 * <li>Numbers are drawn from a digit strip (Painter.drawNumber): an image of the glyphs 0 to 9 side
 * by side, each a tenth of its width.</li>
 * <li><b>data/text.txt</b>: {@code id text} (getString); the rest of the line is the text, with
 * "\n" for a line break.</li>
 * <li><b>data/table/&lt;id&gt;.txt</b>: a table (loadRecord(id).table), a line a row of numbers.
 * Table 0 has a row per sprite index for Entity.create: -1 for an animated sprite (a sprite file),
 * else the image id of a still one.</li>
 * <li><b>data/layout/&lt;id&gt;.txt</b>: the rows of a screen layout (loadTable; MenuScene,
 * ItemScreen by its id, ShopPanel 50, ShopPage 51), a line a row: [1] tag, [2] image id, [3] [4] x
 * y, [5] [6] width height, [7] command, [8] selection, [9] 1 to skip the row; [0] is not read.</li>
 * <li><b>data/record/&lt;id&gt;.txt</b>: a set of records (getRecords, getRecord(id, index)), a
 * line a record, in sections separated by '|', each led by its kind: {@code b} numbers into bytes,
 * {@code s} into shorts, {@code i} into ints, {@code t} one text (without '|') into fields. For
 * example {@code s 0 0 10 0 2 | i 300 0 0 300 | t Fireball}.</li>
 * <li><b>data/unit/&lt;id&gt;.txt</b>: a unit template (getUnitTemplate), one record line as above:
 * b = EffectOverlay flags, s = stats, i = values.</li>
 * <li><b>data/texts.txt, alttexts.txt, levels.txt</b>: records, line n for screenMode n; their
 * fields fill texts[n], altTexts[n], levels[n]. <b>data/stages.txt</b>: line n gives stageTable[n]
 * (shorts[0]: 0 starts with a LoadingScene, else with the MenuScene).</li>
 * <li><b>data/sprite/&lt;id&gt;.txt</b>: an animated sprite (loadSprite, see SpriteData), a line
 * led by a keyword: {@code images f0 f1 ...} image files (imageIds), {@code base n} (imageBase,
 * default 0), {@code bounds x y w h}, then in index order {@code part image srcX srcY w h},
 * {@code frame part x y transform [part x y transform ...]} and
 * {@code anim frame ticks [frame ticks ...]} (animation n is state n). The placeholder art of
 * sprite n is the file 1000 + n.</li>
 * <li><b>data/skillclass.txt</b>: line n gives the skill groups of skill class n (getSkillIds;
 * entry 0 is not a group). Table 43 rows are {@code group firstSkillId}.
 * <b>data/skill/&lt;id&gt;.txt</b>: a skill (loadSkill): first line {@code key level}, then its
 * rows by level (Progress.table).</li>
 * <li><b>data/blob/&lt;id&gt;.bin</b>: raw bytes (loadBlob).</li>
 * </ul>
 */
public final class DataLoader {
    /** Set by MyActivity. */
    public static boolean enabled = false;
    /** Set while JFont_Gdx reads its glyph file. */
    public static boolean usingFontFile = false;
    /** Per image file: null, or {other file - imageBase, dSrcX, dSrcY} (AnimatedEntity). */
    public static short[][] frameRemap = null;
    /** Stage events; MyGame empties it on wave 1. */
    public static short[][] eventTable = null;

    /** Per screenMode: fields [0] help title, [1] about text, [2] exit question, [3] more-games URL. */
    public static DataRecord[] texts = null;
    /** Per screenMode: replaces texts unless GameManager.skipAltTexts. */
    public static DataRecord[] altTexts = null;
    /** Per screenMode: fields [4] the exit question of the battle. */
    public static DataRecord[] levels = null;
    /** Per screenMode: shorts[0] 0 starts with a LoadingScene, else with the MenuScene. */
    public static DataRecord[] stageTable = null;

    /** The stage group selectStage chose last. */
    public static int stage = 0;
    /** Ids of the stage events sent and not removed. */
    public static Vector events = new Vector();

    /** Parsed files by path. */
    private static Hashtable cache = new Hashtable();
    /** Loaded images by file id. */
    private static Hashtable frames = new Hashtable();
    /**
     * Text id to text, built from data/text.txt on the first getString; null means not read yet.
     */
    private static Hashtable strings = null;
    /**
     * Image id to its info array, built from data/images.txt on the first getInfo and extended
     * with whole-file images as they are asked for; null means not read yet.
     */
    private static Hashtable imageInfo = null;
    /** Skill cooldowns kept by saveSkills: group, then frames left. */
    private static int[] savedSkills = null;

    // ---- files

    /** The lines of an asset text file that hold data, or an empty array when there is none. */
    private static String[] lines(String path) {
        // A missing file reads as null and so yields no lines, which every caller treats as no
        // data.
        byte[] data = FileUtil.readBytes("/" + path);
        if (data == null) {
            return new String[0];
        }
        String[] all;
        try {
            // Splitting on an optional carriage return accepts both Unix and Windows line ends;
            // the trim below removes what is left around each line.
            all = new String(data, "UTF-8").split("\r?\n");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String[0];
        }
        Vector kept = new Vector();
        for (int i = 0; i < all.length; i++) {
            String line = all[i].trim();
            // Only the first character after trimming decides, so a line with leading spaces
            // before '#' is still a comment.
            if (line.length() > 0 && line.charAt(0) != '#') {
                kept.addElement(line);
            }
        }
        String[] result = new String[kept.size()];
        kept.copyInto(result);
        return result;
    }

    private static short[] shorts(String text) {
        // Blank text gives an empty array instead of one part that would not parse.
        text = text.trim();
        if (text.length() == 0) {
            return new short[0];
        }
        String[] parts = text.split("\\s+");
        short[] values = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Parsed as an int and then cut to 16 bits, so values outside -32768..32767 wrap:
            // 40000 becomes -25536.
            values[i] = (short) Integer.parseInt(parts[i]);
        }
        return values;
    }

    /** A file of number rows. */
    private static short[][] rows(String path) {
        // The cache is keyed by path and also holds records, sprites and skills; each kind has its
        // own path prefix, so the casts match.
        short[][] rows = (short[][]) cache.get(path);
        if (rows == null) {
            String[] lines = lines(path);
            rows = new short[lines.length][];
            for (int i = 0; i < lines.length; i++) {
                rows[i] = shorts(lines[i]);
            }
            // An absent file is cached too, as zero rows, so it is not looked up again until the
            // cache is cleared.
            cache.put(path, rows);
        }
        return rows;
    }

    /** One record line: sections "b ...", "s ...", "i ...", "t text" separated by '|'. */
    private static DataRecord parseRecord(String line) {
        DataRecord record = new DataRecord();
        // Defaults are empty arrays, so a record without a section has zero-length, not null,
        // arrays; longs, table and grid stay null.
        record.bytes = new byte[0];
        record.shorts = new short[0];
        record.ints = new int[0];
        Vector texts = new Vector();
        // The text of a 't' section cannot hold '|', because the line is split first.
        String[] sections = line.split("\\|");
        for (int i = 0; i < sections.length; i++) {
            String section = sections[i].trim();
            if (section.length() == 0) {
                continue;
            }
            char kind = section.charAt(0);
            // The kind is one character and the rest is its payload; an unknown kind is ignored,
            // and a later section of the same kind replaces an earlier one.
            String rest = section.substring(1).trim();
            if (kind == 't') {
                texts.addElement(rest);
            } else {
                short[] numbers = shorts(rest);
                if (kind == 'b') {
                    record.bytes = new byte[numbers.length];
                    for (int k = 0; k < numbers.length; k++) {
                        // Numbers are narrowed to byte, so 200 is stored as -56.
                        record.bytes[k] = (byte) numbers[k];
                    }
                } else if (kind == 's') {
                    record.shorts = numbers;
                } else if (kind == 'i') {
                    // Ints are parsed on their own rather than through shorts, so values above
                    // 32767, such as 300000, keep their size.
                    String[] parts = rest.length() == 0 ? new String[0] : rest.split("\\s+");
                    record.ints = new int[parts.length];
                    for (int k = 0; k < parts.length; k++) {
                        record.ints[k] = Integer.parseInt(parts[k]);
                    }
                }
            }
        }
        // Texts keep their order, so fields[0] is the first 't' section of the line.
        record.fields = new String[texts.size()];
        texts.copyInto(record.fields);
        return record;
    }

    /** A file of record lines. */
    private static DataRecord[] records(String path) {
        DataRecord[] records = (DataRecord[]) cache.get(path);
        if (records == null) {
            String[] lines = lines(path);
            // Record n is data line n, counting only lines that are neither blank nor comments.
            records = new DataRecord[lines.length];
            for (int i = 0; i < lines.length; i++) {
                records[i] = parseRecord(lines[i]);
            }
            cache.put(path, records);
        }
        return records;
    }

    // ---- cache steps

    /** Reads the data every scene uses: the per-mode records, the texts and the image index. */
    public static void loadAll() {
        texts = records("data/texts.txt");
        altTexts = records("data/alttexts.txt");
        levels = records("data/levels.txt");
        stageTable = records("data/stages.txt");
        // These calls only force the text and image tables to be read now rather than at first
        // use; their results are dropped.
        getString(0);
        getInfo(0);
    }

    /** Drops the cached tables, records, sprites and texts; they are read again when asked for. */
    public static void clear() {
        // Image files in frames are kept; only release removes one.
        cache.clear();
        strings = null;
        imageInfo = null;
    }

    /** Loads and caches resource id: the sprite and the image file of that id, where they exist. */
    public static void preload(int id) {
        // Loads whichever of the two exists for id; a missing one is not an error.
        loadSprite(id);
        loadFrame(id, null);
        // Counted once per preload call, so progress is the number of ids preloaded since
        // selectStage last reset it.
        FileUtil.progress++;
    }

    /** Drops resource id from the caches; it is read again when asked for. owner is the holder. */
    public static void release(int id, Object owner) {
        // The sprite entry is dropped by its cache path and the image by its file id, the same
        // keys loadSprite and loadFrame use.
        cache.remove("data/sprite/" + id + ".txt");
        frames.remove(new Integer(id));
    }

    /** Starts the loading of stage group n: drops the cached data and restarts the progress. */
    public static void selectStage(int n) {
        stage = n;
        // Dropping the cache first means the new group's files are read afresh; loaded images in
        // frames are kept.
        clear();
        FileUtil.progress = 0;
    }

    // ---- images

    /**
     * Image id: {srcX, srcY, width, height, file, 0, 0, pressedFile}, or null when there is no such
     * image.
     */
    public static short[] getInfo(int id) {
        // Built once; clear sets it back to null so the file is read again.
        if (imageInfo == null) {
            imageInfo = new Hashtable();
            String[] lines = lines("data/images.txt");
            for (int i = 0; i < lines.length; i++) {
                short[] v = shorts(lines[i]);
                // Without a seventh number the pressed file is the image's own file, which marks
                // an image with no pressed look.
                short pressed = v.length > 6 ? v[6] : v[1];
                // Reordered from the line: the rectangle comes first, the file at [4] and the
                // pressed file at [7]; [5] and [6] are always 0.
                imageInfo.put(new Integer(v[0]), new short[]{v[2], v[3], v[4], v[5], v[1], 0, 0, pressed});
            }
        }
        short[] info = (short[]) imageInfo.get(new Integer(id));
        // Ids missing from images.txt fall back to the whole file of that number, read once and
        // then cached with the others; a missing file is not cached.
        if (info == null) {
            // The whole of img/<id>.png: its size is in the PNG header, bytes 16..23.
            byte[] png = FileUtil.readBytes("/img/" + id + ".png");
            if (png == null || png.length < 24) {
                return null;
            }
            // PNG stores width at bytes 16..19 and height at 20..23, big-endian; only the low two
            // bytes of each are read, which covers sizes up to 65535.
            int width = (png[18] & 0xFF) << 8 | (png[19] & 0xFF);
            int height = (png[22] & 0xFF) << 8 | (png[23] & 0xFF);
            // The image's own file is also its pressed file, so whole-file images have no pressed
            // look.
            info = new short[]{0, 0, (short) width, (short) height, (short) id, 0, 0, (short) id};
            imageInfo.put(new Integer(id), info);
        }
        return info;
    }

    /** Image file img/&lt;file&gt;.png, loaded once; null when there is none. */
    public static Frame loadFrame(int file, Graphics g) {
        Integer key = new Integer(file);
        // Keyed by file number; a failed load is not cached, so the next call tries again.
        Frame frame = (Frame) frames.get(key);
        if (frame == null) {
            frame = ImageData_Gdx.load("img/" + file + ".png");
            if (frame != null) {
                frames.put(key, frame);
            }
        }
        return frame;
    }

    // ---- texts, tables, records, layouts

    /** Text id, or "" when there is none. */
    public static String getString(int id) {
        if (strings == null) {
            strings = new Hashtable();
            String[] lines = lines("data/text.txt");
            for (int i = 0; i < lines.length; i++) {
                int space = lines[i].indexOf(' ');
                // The text follows the first space, and "\n" written as two characters becomes a
                // line break; a line with no space maps the id to empty text.
                String text = space < 0 ? "" : lines[i].substring(space + 1).replace("\\n", "\n");
                // A later line with the same id replaces an earlier one; an id that is not a
                // number throws NumberFormatException.
                strings.put(new Integer(Integer.parseInt(space < 0 ? lines[i] : lines[i].substring(0, space))), text);
            }
        }
        String text = (String) strings.get(new Integer(id));
        return text == null ? "" : text;
    }

    /** Table id, its rows in table (none when there is no such table). */
    public static DataRecord loadRecord(int id) {
        // A fresh wrapper each call, but table is the cached array itself, so changes to its rows
        // are seen by every later loadRecord of the same id.
        DataRecord record = new DataRecord();
        record.table = rows("data/table/" + id + ".txt");
        return record;
    }

    /** The records of set id (none when there is no such set). */
    public static DataRecord[] getRecords(int id) {
        return records("data/record/" + id + ".txt");
    }

    /** Record index of set id, or null when the set has no such record. */
    public static DataRecord getRecord(int id, int index) {
        DataRecord[] records = getRecords(id);
        // Negative and out-of-range indexes give null rather than throwing.
        return index >= 0 && index < records.length ? records[index] : null;
    }

    /**
     * The rows of screen layout id (none when there is no such layout), a copy of their own for
     * the caller, which may change them (a dialog's commands, hidden rows).
     */
    public static short[][] loadTable(int id) {
        short[][] rows = rows("data/layout/" + id + ".txt");
        short[][] copy = new short[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Cloned row by row, because copying only the outer array would still share the rows
            // with the cache.
            copy[i] = rows[i].clone();
        }
        return copy;
    }

    public static byte[] loadBlob(int id) {
        // Not cached, unlike the other loaders: each call reads the file again.
        return FileUtil.readBytes("/data/blob/" + id + ".bin");
    }

    // ---- sprites

    /**
     * Sprite id: a SpriteData from its sprite file, else a ShapeData where table 0 names an image
     * for it, else null.
     */
    public static Object loadSprite(int id) {
        String path = "data/sprite/" + id + ".txt";
        Object sprite = cache.get(path);
        // The cache holds either a SpriteData or a ShapeData under the sprite path; callers tell
        // them apart by type.
        if (sprite != null) {
            return sprite;
        }
        String[] lines = lines(path);
        if (lines.length > 0) {
            sprite = parseSprite(lines);
        } else {
            short[][] kinds = loadRecord(0).table;
            // Row id of table 0 names the still image; -1, an empty row or an id past the table
            // leaves no sprite.
            if (id >= 0 && id < kinds.length && kinds[id].length > 0 && kinds[id][0] != -1) {
                sprite = new ShapeData(kinds[id][0]);
            }
        }
        // A missing sprite is not cached, so it is looked for again on every call.
        if (sprite != null) {
            cache.put(path, sprite);
        }
        return sprite;
    }

    private static SpriteData parseSprite(String[] lines) {
        SpriteData data = new SpriteData();
        Vector parts = new Vector();
        Vector frameList = new Vector();
        Vector anims = new Vector();
        for (int i = 0; i < lines.length; i++) {
            int space = lines[i].indexOf(' ');
            String word = space < 0 ? lines[i] : lines[i].substring(0, space);
            // The keyword is the text up to the first space and the numbers follow it; an unknown
            // keyword is skipped.
            short[] v = shorts(space < 0 ? "" : lines[i].substring(space + 1));
            if (word.equals("images")) {
                data.imageIds = v;
            } else if (word.equals("base")) {
                // A base line needs at least one number.
                data.imageBase = v[0];
            } else if (word.equals("bounds")) {
                data.bounds = v;
            } else if (word.equals("part")) {
                parts.addElement(v);
            } else if (word.equals("frame")) {
                // The 8 header shorts of a frame are not read by the game.
                short[] frame = new short[8 + v.length];
                // The frame's numbers start at index 8 behind a header of zeros: "frame 2 5 -3 0"
                // becomes eight zeros, then 2, 5, -3, 0.
                System.arraycopy(v, 0, frame, 8, v.length);
                frameList.addElement(frame);
            } else if (word.equals("anim")) {
                anims.addElement(v);
            }
        }
        // The lists keep file order, so part n, frame n and animation n are the n-th line of their
        // keyword.
        data.parts = new short[parts.size()][];
        parts.copyInto(data.parts);
        data.frames = new short[frameList.size()][];
        frameList.copyInto(data.frames);
        data.animations = new short[anims.size()][];
        anims.copyInto(data.animations);
        return data;
    }

    // ---- battle units and skills

    /** Unit template id (EffectOverlay flags, stats, values in bytes, shorts, ints), or null. */
    public static DataRecord getUnitTemplate(int id) {
        DataRecord[] records = records("data/unit/" + id + ".txt");
        // Only the first record line is used; further lines are ignored.
        return records.length > 0 ? records[0] : null;
    }

    /** Gives unit the template's numbers; returns unit. */
    public static EffectOverlay fillUnit(EffectOverlay unit, DataRecord template) {
        if (template != null) {
            // A null template leaves the unit unchanged.
            unit.load(template);
        }
        return unit;
    }

    /** Rebuilds unit from its template (TYPE_ID) at its level, with its sprite; returns unit. */
    public static EffectOverlay prepareSprite(EffectOverlay unit) {
        // The template is looked up fresh by TYPE_ID, so a unit whose TYPE_ID has changed rebuilds
        // as the new type.
        unit.rebuild(getUnitTemplate(unit.stats[EffectOverlay.TYPE_ID]));
        return unit;
    }

    /** The skill groups of skill class n; entry 0 is not a group. */
    public static short[] getSkillIds(int skillClass, boolean all) {
        short[][] classes = rows("data/skillclass.txt");
        // The cached row itself is returned, so changing it changes later results.
        return skillClass >= 0 && skillClass < classes.length ? classes[skillClass] : new short[0];
    }

    /** Skill id as a new Progress the unit can own, or null when there is no such skill. */
    public static Progress loadSkill(int id, boolean all) {
        String path = "data/skill/" + id + ".txt";
        short[][] table = (short[][]) cache.get(path);
        // The header numbers are cached beside the rows under the path plus '#', so both come back
        // together.
        int[] head = (int[]) cache.get(path + "#");
        if (table == null) {
            String[] lines = lines(path);
            if (lines.length == 0) {
                // A missing skill file is not cached and is looked for again on each call.
                return null;
            }
            // The key (group * 10000 + id) needs an int.
            String[] first = lines[0].split("\\s+");
            // Only the first two numbers of the first line are used; a shorter first line throws.
            head = new int[]{Integer.parseInt(first[0]), Integer.parseInt(first[1])};
            table = new short[lines.length - 1][];
            for (int i = 1; i < lines.length; i++) {
                table[i - 1] = shorts(lines[i]);
            }
            cache.put(path, table);
            cache.put(path + "#", head);
        }
        // Each call makes a new Progress, while the level rows it gets are the cached array shared
        // by all of them.
        return new Progress(head[0], (short) head[1], table);
    }

    /**
     * Reads the skills of class skillClass (the first of each group in table 43), so the rebuild
     * that follows finds them loaded.
     */
    public static void applySkills(EffectOverlay unit, int skillClass, boolean all, int level) {
        short[] groups = getSkillIds(skillClass, all);
        short[][] skillTable = loadRecord(43).table;
        // Starts at 1 because entry 0 of a class row is not a group.
        for (int i = 1; i < groups.length; i++) {
            for (int j = 0; j < skillTable.length; j++) {
                // Only the first table 43 row of each group is used, and a group with no row loads
                // nothing; the returned Progress is not kept, only the cache is filled.
                if (skillTable[j][0] == groups[i]) {
                    loadSkill(skillTable[j][1], all);
                    break;
                }
            }
        }
    }

    /** Keeps the cooldowns left on unit's skills, by group; returns unit. */
    public static EffectOverlay saveSkills(EffectOverlay unit) {
        // Pairs of ints: entry 2i is the group and 2i+1 the frames left. Each call replaces what
        // the last call kept.
        savedSkills = new int[unit.skills.size() * 2];
        for (int i = 0; i < unit.skills.size(); i++) {
            Progress skill = (Progress) unit.skills.elementAt(i);
            // Dividing the key by 10000 leaves the group: key 30042 gives group 3.
            savedSkills[i * 2] = skill.getKey() / 10000;
            // levels[0] is the frames left before the skill can fire again, as update counts it
            // down.
            savedSkills[i * 2 + 1] = skill.levels[0];
        }
        return unit;
    }

    /** Gives unit's skills back the cooldowns saveSkills kept for their groups. */
    public static void restoreSkills(EffectOverlay unit) {
        if (savedSkills == null) {
            return;
        }
        for (int i = 0; i < savedSkills.length; i += 2) {
            // Looked up by group among the unit's current skills; a group the unit no longer has
            // is skipped.
            Progress skill = Progress.find(savedSkills[i], unit);
            if (skill != null) {
                skill.levels[0] = savedSkills[i + 1];
            }
        }
    }

    /** Starts stage event id (2001..2003: the scenery of stages 3, 2, 1). */
    public static void sendEvent(int id, Object arg) {
        Integer key = new Integer(id);
        // An id already pending is not added again, so each id appears at most once; arg is not
        // stored.
        if (!events.contains(key)) {
            events.addElement(key);
        }
    }

    public static void removeEvent(int id) {
        events.removeElement(new Integer(id));
    }
}
