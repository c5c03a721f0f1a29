/*
 * Builds and draws a centered panel whose background, row table and click behaviour are all chosen
 * by confirmId, the layer number given to the constructor. onStart, or setText for screens that
 * carry a message, takes the panel size from DataLoader.getInfo, centers the panel on screen,
 * loads the row table for confirmId and sizes doneFlags to match. paintAt draws the background,
 * the rows and up to two text boxes at the panel offset. canPress hit-tests the rows, updates
 * selection, and then either dispatches the row's command at once or pushes an ItemPopup after
 * hiding the row; onSelect shows the row again. pressCount lets only the first press of a gesture
 * act, until canRelease or onPause clears it.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.engine.Entity;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.ui.special.ItemPopup;
import com.privozo.ui.text.TextBox;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

import java.util.Vector;

/**
 * Each row is a short array read by column: 1 is a tag, 2 an image id where -1 means hidden, 3 to
 * 6 x, y, width and height relative to the panel, 7 the command sent to the dispatcher, 8 a
 * selection value, and 9 set to 1 to skip the row in hit tests.
 */
public final class ItemScreen extends GameElement {
    /**
     * Counts presses since the last release or pause. canPress acts only when the count reaches
     * exactly 1, so repeated canDrag calls cannot trigger a row twice.
     */
    public int pressCount;
    public TextBox titleLabel;
    public TextBox detailLabel;
    /**
     * Holds one flag per row and is recreated whenever rows is reloaded. A nonzero flag hides the
     * row in the paint paths that test it.
     */
    public byte[] doneFlags;
    public Vector entries;
    /**
     * Index of the last row hit in canPress. refreshSelection reads that row's image column.
     */
    public int hitIndex;
    public short[][] rows;
    public boolean dirty;
    /**
     * Five DataRecords filled by loadRecords in slot order. refreshSelection replaces the entry at
     * the current slot.
     */
    public Vector records;
    public short[] frameData;
    public short[] labelData;
    /**
     * Drawn only on screen 41, at rows tagged -2. It is skipped while null.
     */
    public EffectOverlay overlay;
    public int scrollIndex;
    public Vector items2;

    /**
     * rows stays null until onStart or setText loads it, so paintAt's generic path draws nothing
     * for a screen that neither call sets up.
     */
    public ItemScreen(int layer) {
        this.doneFlags = null;
        this.titleLabel = null;
        this.detailLabel = null;
        this.frameData = null;
        this.labelData = null;
        this.pressCount = 0;
        this.entries = null;
        this.dirty = false;
        this.rows = null;
        this.records = null;
        this.overlay = null;
        this.hitIndex = 0;
        this.scrollIndex = 0;
        this.items2 = new Vector();
        // The layer is narrowed to short and becomes confirmId, which every later method tests to
        // choose its branch.
        this.confirmId = (short) layer;
    }

    // Builds a text box over the row whose tag matches; keeps the given one when no row matches.
    private TextBox createLabel(String text, int rowTag, TextBox existing) {
        // Finds the first row whose tag equals rowTag. Negative tags such as -1 and -2 mark label
        // slots. The text wraps to that row's width and height, and null text becomes a single
        // space.
        int matchIdx = -1;
        int i = 0;
        while (true) {
            if (i >= this.rows.length) {
                break;
            } else if (this.rows[i][1] == rowTag) {
                matchIdx = i;
                break;
            } else {
                i++;
            }
        }
        // When no row carries the tag, the box passed in is returned unchanged, and it may be
        // null, so the caller keeps its previous label.
        if (matchIdx != -1) {
            existing = new TextBox();
            if (text == null) {
                text = " ";
            }
            // Columns 5 and 6 are both the wrap size and the box size. The bounds use the row's
            // panel-relative x and y because paintAt adds the panel origin when drawing.
            existing.layout(text, this.rows[matchIdx][5], this.rows[matchIdx][6]);
            existing.setBounds(new short[]{this.rows[matchIdx][3], this.rows[matchIdx][4],
                    this.rows[matchIdx][5], this.rows[matchIdx][6]});
            // The second array spans the whole screen from 0,0.
            existing.setStyle(new short[]{0, 0, (short) GameManager.screenWidth, (short) GameManager.screenHeight});
        }
        return existing;
    }

    /**
     * Hides rows from the end of a four-row block starting at startRow by setting their image
     * column to -1, driven by GameData.data.bytes[2]. A value of 1 hides all four rows, 2 keeps
     * the first, 3 keeps two, 4 keeps three, and any other value hides none. For example, bytes[2]
     * = 3 with startRow 1 hides rows 3 and 4. Hidden rows are then skipped by paintAt and
     * canPress. startRow + 3 must be a valid row index when the value is 1.
     */
    private void hideLevelRows(int startRow) {
        if (GameData.data.bytes[2] == 1) {
            this.rows[startRow][2] = -1;
            this.rows[startRow + 1][2] = -1;
            this.rows[startRow + 2][2] = -1;
            this.rows[startRow + 3][2] = -1;
        } else if (GameData.data.bytes[2] == 2) {
            this.rows[startRow + 1][2] = -1;
            this.rows[startRow + 2][2] = -1;
            this.rows[startRow + 3][2] = -1;
        } else if (GameData.data.bytes[2] == 3) {
            this.rows[startRow + 2][2] = -1;
            this.rows[startRow + 3][2] = -1;
        } else if (GameData.data.bytes[2] == 4) {
            this.rows[startRow + 3][2] = -1;
        }
    }

    /**
     * Works like hideLevelRows over a three-row block. A value of 1 hides all three rows, 2 keeps
     * the first, 3 keeps two, and any other value, 4 included, hides none.
     */
    private void hideBonusRows(int startRow) {
        if (GameData.data.bytes[2] == 1) {
            this.rows[startRow][2] = -1;
            this.rows[startRow + 1][2] = -1;
            this.rows[startRow + 2][2] = -1;
        } else if (GameData.data.bytes[2] == 2) {
            this.rows[startRow + 1][2] = -1;
            this.rows[startRow + 2][2] = -1;
        } else if (GameData.data.bytes[2] == 3) {
            this.rows[startRow + 2][2] = -1;
        }
    }

    private void activateRow(int rowIdx) {
        // Hands the row's column 7 command to the owning screen's dispatcher, with this panel as
        // the source.
        this.screen.dispatcher.handleCommand(this.rows[rowIdx][7], this);
    }

    /**
     * Rebuilds records with five entries whose positions match the slots used by refreshSelection.
     * Each entry is looked up with the skill index for slot 0 and the value in shorts[10] to
     * shorts[14] taken modulo 10000, so a stored 10007 looks up record 7.
     */
    private void loadRecords() {
        this.records = new Vector();
        this.records.addElement(DataLoader.getRecord(MyGame.toSkillIndex(0), GameData.data.shorts[10] % 10000));
        this.records.addElement(DataLoader.getRecord(MyGame.toSkillIndex(0), GameData.data.shorts[11] % 10000));
        this.records.addElement(DataLoader.getRecord(MyGame.toSkillIndex(0), GameData.data.shorts[12] % 10000));
        this.records.addElement(DataLoader.getRecord(MyGame.toSkillIndex(0), GameData.data.shorts[13] % 10000));
        this.records.addElement(DataLoader.getRecord(MyGame.toSkillIndex(0), GameData.data.shorts[14] % 10000));
    }

    /**
     * Screens 14 and 15 take their size from info 72, and every other caller uses 80. The panel is
     * centered as (screen - size) / 2, so a 240-wide screen and a 200-wide panel give startX 20.
     * Loading the table also yields a fresh, all-zero doneFlags.
     */
    private void initLayout() {
        short resId = 80;
        if (this.confirmId == 14 || this.confirmId == 15) {
            resId = 72;
        }
        short[] area = DataLoader.getInfo(resId);
        this.width = area[2];
        this.height = area[3];
        this.startX = (GameManager.screenWidth - this.width) / 2;
        this.startY = (GameManager.screenHeight - this.height) / 2;
        this.rows = DataLoader.loadTable(this.confirmId);
        this.doneFlags = new byte[this.rows.length];
    }

    /**
     * Centers the panel the same way as initLayout, with the size chosen per confirmId. Screen 36,
     * and any id not listed, falls back to info 148.
     */
    private void initSpecialLayout() {
        short[] area = DataLoader.getInfo(148);
        if (this.confirmId == 37) {
            area = DataLoader.getInfo(149);
        } else if (this.confirmId == 38) {
            area = DataLoader.getInfo(150);
        } else if (this.confirmId == 39) {
            area = DataLoader.getInfo(159);
        } else if (this.confirmId == 40) {
            area = DataLoader.getInfo(163);
        } else if (this.confirmId == 41) {
            area = DataLoader.getInfo(164);
        } else if (this.confirmId == 42) {
            area = DataLoader.getInfo(170);
        }
        this.width = area[2];
        this.height = area[3];
        this.startX = (GameManager.screenWidth - this.width) / 2;
        this.startY = (GameManager.screenHeight - this.height) / 2;
        this.rows = DataLoader.loadTable(this.confirmId);
        this.doneFlags = new byte[this.rows.length];
    }

    @Override
    public final void onStart() {
        if (this.confirmId == 10) {
            short[] area = DataLoader.getInfo(98);
            this.width = area[2];
            this.height = area[3];
            this.startX = (GameManager.screenWidth - this.width) / 2;
            this.startY = (GameManager.screenHeight - this.height) / 2;
            this.rows = DataLoader.loadTable(10);
            this.doneFlags = new byte[this.rows.length];
        } else if (this.confirmId == 11) {
            // Screen 11 hides level rows after row 0 and loads records. It then builds the title
            // in the row tagged -1 before refreshSelection runs, because that method needs rows,
            // records and titleLabel.
            short[] area = DataLoader.getInfo(50);
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            this.rows = DataLoader.loadTable(this.confirmId);
            this.doneFlags = new byte[this.rows.length];
            hideLevelRows(1);
            loadRecords();
            this.titleLabel = createLabel(null, -1, this.titleLabel);
            refreshSelection();
        } else if (this.confirmId == 13 || this.confirmId == 22) {
            short[] area = DataLoader.getInfo(73);
            this.width = area[2];
            this.height = area[3];
            this.startX = (GameManager.screenWidth - this.width) / 2;
            this.startY = (GameManager.screenHeight - this.height) / 2;
            this.rows = DataLoader.loadTable(this.confirmId);
            this.doneFlags = new byte[this.rows.length];
        } else if (this.confirmId == 28) {
            short[] area = DataLoader.getInfo(50);
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            this.rows = DataLoader.loadTable(this.confirmId);
            this.doneFlags = new byte[this.rows.length];
            // Screen 28 builds titleLabel before refreshCount because refreshCount writes its text
            // there on this screen.
            hideBonusRows(1);
            this.titleLabel = createLabel(null, -1, this.titleLabel);
            refreshCount();
        } else if (this.confirmId == 24) {
            short[] area = DataLoader.getInfo(53);
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            this.rows = DataLoader.loadTable(this.confirmId);
            this.doneFlags = new byte[this.rows.length];
            loadRecords();
            // Each group of rows starts right after its header row (tag 1, then tag 3).
            int startRow = 0;
            // startRow stays 0 if no row has tag 1.
            int i = 0;
            while (true) {
                if (i >= this.rows.length) {
                    break;
                } else if (this.rows[i][1] == 1) {
                    startRow = i + 1;
                    break;
                } else {
                    i++;
                }
            }
            hideBonusRows(startRow);
            // If no row has tag 3, startRow keeps the value found by the tag-1 search.
            int i2 = 0;
            while (true) {
                if (i2 >= this.rows.length) {
                    break;
                } else if (this.rows[i2][1] == 3) {
                    startRow = i2 + 1;
                    break;
                } else {
                    i2++;
                }
            }
            hideLevelRows(startRow);
            // Screen 24 sends refreshCount's text to detailLabel (tag -1) and the record name to
            // titleLabel (tag -2). Both labels must exist before the two refresh calls that
            // follow.
            this.detailLabel = createLabel(null, -1, this.detailLabel);
            this.titleLabel = createLabel(null, -2, this.titleLabel);
            refreshCount();
            refreshSelection();
        } else if (this.confirmId == 35) {
            short[] area = DataLoader.getInfo(74);
            this.width = area[2];
            this.height = area[3];
            this.startX = (GameManager.screenWidth - this.width) / 2;
            this.startY = (GameManager.screenHeight - this.height) / 2;
            this.rows = DataLoader.loadTable(35);
            this.doneFlags = new byte[this.rows.length];
        } else if (this.confirmId == 38 || this.confirmId == 37 || this.confirmId == 36 || this.confirmId == 40
                || this.confirmId == 41 || this.confirmId == 42) {
            initSpecialLayout();
        } else if (this.confirmId == 39) {
            initSpecialLayout();
        } else if (this.confirmId == 17 || this.confirmId == 18 || this.confirmId == 21) {
            initLayout();
        } else if (this.confirmId == 20) {
            // Screen 20 centers on info 178 and loads its own table.
            short[] area = DataLoader.getInfo(178);
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            if (this.confirmId == 30) {
                this.rows = DataLoader.loadTable(27);
            } else {
                this.rows = DataLoader.loadTable(this.confirmId);
            }
            this.doneFlags = new byte[this.rows.length];
        }
    }

    @Override
    public final void onSelect(int index) {
        // Receives a row index, such as the one canPress stores in popup.index, and clears that
        // row's flag so the row is drawn again.
        this.doneFlags[index] = 0;
    }

    @Override
    public final void onMessage(Entity entity) {
    }

    @Override
    public final void paint(Graphics g) {
        // count climbs to 10 and then stops. canPress ignores input until it reaches 10, so the
        // first ten paints act as an input guard.
        if (this.count < 10) {
            this.count++;
        }
        // Covers the whole screen with fill style 5 before drawing the panel at its centered
        // origin.
        Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 5);
        paintAt(g, this.startX, this.startY);
    }

    @Override
    public final void paintAt(Graphics g, int ox, int oy) {
        // A bgResId of -1 means no background. Every listed id maps to an image drawn at the panel
        // origin.
        int bgResId = -1;
        if (this.confirmId == 10) {
            bgResId = 98;
        } else if (this.confirmId == 11) {
            bgResId = 50;
        } else if (this.confirmId == 28) {
            bgResId = 43;
        } else if (this.confirmId == 24) {
            bgResId = 53;
        } else if (this.confirmId == 13 || this.confirmId == 22) {
            bgResId = 73;
        } else if (this.confirmId == 14) {
            bgResId = 175;
        } else if (this.confirmId == 15) {
            bgResId = 72;
        } else if (this.confirmId == 25) {
            bgResId = 74;
        } else if (this.confirmId == 16 || this.confirmId == 43 || this.confirmId == 27 || this.confirmId == 26
                || this.confirmId == 30 || this.confirmId == 32 || this.confirmId == 33 || this.confirmId == 31) {
            bgResId = 74;
        } else if (this.confirmId == 29) {
            bgResId = 88;
        } else if (this.confirmId == 19) {
            bgResId = 74;
        } else if (this.confirmId == 34) {
            bgResId = 135;
        } else if (this.confirmId == 35) {
            bgResId = 189;
        } else if (this.confirmId == 36) {
            bgResId = 148;
        } else if (this.confirmId == 37) {
            bgResId = 149;
        } else if (this.confirmId == 38) {
            bgResId = 150;
        } else if (this.confirmId == 40) {
            bgResId = 163;
        } else if (this.confirmId == 41) {
            bgResId = 164;
        } else if (this.confirmId == 42) {
            bgResId = 170;
        } else if (this.confirmId == 39) {
            bgResId = 159;
        } else if (this.confirmId == 20) {
            bgResId = 178;
        } else if (this.confirmId == 17 || this.confirmId == 18 || this.confirmId == 21) {
            bgResId = 80;
        }
        if (bgResId != -1) {
            Painter.drawImage(g, bgResId, ox, oy);
        }
        int i;
        // Screens 11 and 28 draw their first slotCount visible rows as item cells, each with a
        // selection marker, a centered item and a level badge, and draw later rows as plain
        // images. A row is skipped when its image is -1 or column 9 is 1.
        if (this.confirmId == 11 || this.confirmId == 28) {
            for (i = 0; i < this.rows.length; i++) {
                if (this.rows[i][2] != -1 && this.rows[i][9] != 1) {
                    int slotCount = 5;
                    if (this.confirmId == 28) {
                        slotCount = 4;
                    }
                    // Screen 11 has five item cells and screen 28 has four.
                    if (i < slotCount) {
                        if (this.rows[i][0] != -1) {
                            // On this screen selection holds the selected row index. Screen 24
                            // compares it with column 8 instead.
                            if (this.selection == i) {
                                short[] selSpr = DataLoader.getInfo(44);
                                // Centering works as origin + (cell size - sprite size) / 2, so a
                                // 32-wide sprite in a 40-wide cell starts 4 pixels in.
                                Painter.drawImage(g, 44, ox + this.rows[i][3] + ((this.rows[i][5] - selSpr[2]) / 2), oy
                                        + this.rows[i][4] + ((this.rows[i][6] - selSpr[3]) / 2));
                            }
                            short[] itemSpr = DataLoader.getInfo(this.rows[i][2]);
                            Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3] + ((this.rows[i][5] - itemSpr[2]) / 2), oy
                                    + this.rows[i][4] + ((this.rows[i][6] - itemSpr[3]) / 2));
                            short[] badgeSpr = DataLoader.getInfo(69);
                            // The shown level is the stored value modulo 10000, plus 1. Screen 11
                            // reads shorts[10 + i] and screen 28 reads shorts[16 + i], so a stored
                            // 10003 shows as level 4.
                            int level = this.confirmId == 11
                                    ? (GameData.data.shorts[i + 10] % 10000) + 1
                                    : (GameData.data.shorts[i + 16] % 10000) + 1;
                            // The badge sits just below the cell at y + height, and the number
                            // follows to its right, offset by the badge width.
                            Painter.drawImage(g, 69, ox + this.rows[i][3], oy + this.rows[i][4] + this.rows[i][6]);
                            Painter.drawNumber(g, level, 70, ox + this.rows[i][3] + badgeSpr[2], oy
                                    + this.rows[i][4] + this.rows[i][6]);
                        }
                    } else {
                        DataLoader.getInfo(this.rows[i][2]);
                        Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                    }
                }
            }
        } else if (this.confirmId == 13 || this.confirmId == 22) {
            // Rows 0 and 1 are drawn centered unless the matching DataUtil flag hides them. Rows
            // from index 2 on are drawn at their offset only while their flag is 0.
            if (!DataUtil.hideFirstButton) {
                short[] bg = DataLoader.getInfo(this.rows[0][2]);
                Painter.drawImage(g, this.rows[0][2], ox + this.rows[0][3] + ((this.rows[0][5] - bg[2]) / 2), oy
                        + this.rows[0][4] + ((this.rows[0][6] - bg[3]) / 2));
            }
            if (!DataUtil.hideSecondButton) {
                short[] bgF = DataLoader.getInfo(this.rows[1][2]);
                Painter.drawImage(g, this.rows[1][2], ox + this.rows[1][3] + ((this.rows[1][5] - bgF[2]) / 2), oy
                        + this.rows[1][4] + ((this.rows[1][6] - bgF[3]) / 2));
            }
            for (i = 2; i < this.rows.length; i++) {
                if (this.rows[i][2] != -1 && this.doneFlags[i] == 0) {
                    DataLoader.getInfo(this.rows[i][2]);
                    Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                }
            }
        } else if (this.confirmId == 39) {
            // Screen 39 draws, centered, only the row whose index is bytes[19], so that byte must
            // be a valid row index.
            int bgIdx = GameData.data.bytes[19];
            short[] selSpr = DataLoader.getInfo(this.rows[bgIdx][2]);
            Painter.drawImage(g, this.rows[bgIdx][2], ox + this.rows[bgIdx][3] + ((this.rows[bgIdx][5] - selSpr[2]) / 2), oy
                    + this.rows[bgIdx][4] + ((this.rows[bgIdx][6] - selSpr[3]) / 2));
            for (i = 2; i < this.rows.length; i++) {
                if (this.rows[i][2] != -1 && this.doneFlags[i] == 0) {
                    DataLoader.getInfo(this.rows[i][2]);
                    Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                }
            }
        } else if (this.confirmId == 24) {
            // Tag-2 rows are plain images. Every other visible row is an item cell, highlighted
            // when selection equals its column 8. Tag-3 cells read their level from shorts[i + 4]
            // and the rest from shorts[i + 16], and the badge sits inside the cell's bottom edge
            // rather than below it.
            for (i = 0; i < this.rows.length; i++) {
                if (this.rows[i][2] != -1) {
                    if (this.rows[i][1] == 2) {
                        DataLoader.getInfo(this.rows[i][2]);
                        Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                    } else if (this.rows[i][0] != -1) {
                        if (this.selection == this.rows[i][8]) {
                            short[] selSpr = DataLoader.getInfo(44);
                            Painter.drawImage(g, 44, ox + this.rows[i][3] + ((this.rows[i][5] - selSpr[2]) / 2), oy
                                    + this.rows[i][4] + ((this.rows[i][6] - selSpr[3]) / 2));
                        }
                        short[] itemSpr = DataLoader.getInfo(this.rows[i][2]);
                        Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3] + ((this.rows[i][5] - itemSpr[2]) / 2), oy
                                + this.rows[i][4] + ((this.rows[i][6] - itemSpr[3]) / 2));
                        short[] badgeSpr = DataLoader.getInfo(69);
                        int level = this.rows[i][1] == 3
                                ? (GameData.data.shorts[i + 10 - 6] % 10000) + 1
                                : (GameData.data.shorts[i + 16] % 10000) + 1;
                        Painter.drawImage(g, 69, ox + this.rows[i][3], oy + this.rows[i][4] + this.rows[i][6] - badgeSpr[3]);
                        Painter.drawNumber(g, level, 70, ox + this.rows[i][3] + badgeSpr[2], oy
                                + this.rows[i][4] + this.rows[i][6] - badgeSpr[3]);
                    }
                }
            }
        } else if (this.confirmId == 41) {
            // Tag -3 rows are drawn whatever their image value or flag. Tag -2 rows anchor the
            // overlay at the cell's bottom centre, and all other rows follow the generic flag
            // rule.
            for (i = 0; i < this.rows.length; i++) {
                if (this.rows[i][1] == -3) {
                    Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                } else if (this.rows[i][1] == -2) {
                    if (this.overlay != null) {
                        this.overlay.draw(g, ox + this.rows[i][3] + (this.rows[i][5] / 2),
                                oy + this.rows[i][4] + this.rows[i][6]);
                        this.overlay.drawOverlay(g, ox + this.rows[i][3] + (this.rows[i][5] / 2),
                                oy + this.rows[i][4] + this.rows[i][6]);
                    }
                } else if (this.rows[i][2] != -1 && this.doneFlags[i] == 0) {
                    DataLoader.getInfo(this.rows[i][2]);
                    Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                }
            }
        } else if (this.rows != null) {
            for (i = 0; i < this.rows.length; i++) {
                if (this.rows[i][2] != -1 && this.doneFlags[i] == 0) {
                    // Tags -210 and -211 draw a number instead of an image, with column 2 as the
                    // digit image set. They show ints[9] or ints[4] cut to eight digits, so
                    // 123456789 shows as 23456789.
                    if (this.rows[i][1] == -210) {
                        Painter.drawNumber(g, GameData.data.ints[9] % 100000000, this.rows[i][2], ox + this.rows[i][3], oy
                                + this.rows[i][4]);
                    } else if (this.rows[i][1] == -211) {
                        Painter.drawNumber(g, GameData.data.ints[4] % 100000000, this.rows[i][2], ox + this.rows[i][3], oy
                                + this.rows[i][4]);
                    } else {
                        DataLoader.getInfo(this.rows[i][2]);
                        Painter.drawImage(g, this.rows[i][2], ox + this.rows[i][3], oy + this.rows[i][4]);
                    }
                }
            }
        }
        // The labels are drawn last so they sit over the rows. Their bounds are relative to the
        // panel, hence the ox and oy offset.
        if (this.titleLabel != null) {
            this.titleLabel.paint(g, (short) ox, (short) oy);
        }
        if (this.detailLabel != null) {
            this.detailLabel.paint(g, (short) ox, (short) oy);
        }
    }

    /**
     * Screens that show a message build their layout here rather than in onStart. Every call
     * reloads rows, resets doneFlags and wraps text into the row tagged -1, while ids not listed
     * are left unchanged.
     */
    public final void setText(String text) {
        if (this.confirmId == 14) {
            initLayout();
            this.titleLabel = createLabel(text, -1, this.titleLabel);
        } else if (this.confirmId == 15) {
            initLayout();
            this.titleLabel = createLabel(text, -1, this.titleLabel);
        } else if (this.confirmId == 16 || this.confirmId == 43 || this.confirmId == 27 || this.confirmId == 29
                || this.confirmId == 25 || this.confirmId == 26 || this.confirmId == 30 || this.confirmId == 32
                || this.confirmId == 33 || this.confirmId == 31) {
            short[] area = DataLoader.getInfo(72);
            // These screens size themselves from info 72 while GameController.soundOn is set and
            // from 74 otherwise.
            if (!GameController.soundOn) {
                area = DataLoader.getInfo(74);
            }
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            // Screen 30 reuses the row table of screen 27.
            if (this.confirmId == 30) {
                this.rows = DataLoader.loadTable(27);
            } else {
                this.rows = DataLoader.loadTable(this.confirmId);
            }
            this.doneFlags = new byte[this.rows.length];
            this.titleLabel = createLabel(text, -1, this.titleLabel);
        } else if (this.confirmId == 19 || this.confirmId == 34) {
            short[] area = DataLoader.getInfo(74);
            if (this.confirmId == 34) {
                area = DataLoader.getInfo(135);
            }
            this.startX = (GameManager.screenWidth - area[2]) / 2;
            this.startY = (GameManager.screenHeight - area[3]) / 2;
            this.width = area[2];
            this.height = area[3];
            this.rows = DataLoader.loadTable(this.confirmId);
            this.titleLabel = createLabel(text, -1, this.titleLabel);
            this.doneFlags = new byte[this.rows.length];
        }
    }

    @Override
    public final boolean canEnter(int key, int repeat) {
        // Key input is always accepted and has no effect.
        return true;
    }

    @Override
    public final boolean canDrop(int x, int y) {
        // The row hit test runs only when the inherited press check declines the point. The first
        // row of eight or more columns whose rectangle meets the 2x2 probe dispatches its command,
        // with no test on the image or flags, and true is returned either way.
        if (!super.canPress(x, y)) {
            for (int i = 0; i < this.rows.length; i++) {
                if (this.rows[i].length >= 8 && DataUtil.collidesRect(x, y, 2, 2,
                        this.startX + this.rows[i][3], this.startY + this.rows[i][4],
                        this.rows[i][5], this.rows[i][6])) {
                    activateRow(i);
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public final int getLayer() {
        // Reports the current selection value.
        return this.selection;
    }

    @Override
    public final boolean canPress(int x, int y) {
        // Presses are swallowed until paint has run ten times.
        if (this.count < 10) {
            return true;
        }
        this.pressCount++;
        if (this.pressCount == 1) {
            // Only the first canPress of a gesture scans the rows, because canDrag forwards here
            // and pressCount keeps growing until release. The loop does not stop at a hit, so
            // overlapping rows can each react.
            for (int i = 0; i < this.rows.length; i++) {
                if (this.rows[i].length >= 8
                        && this.rows[i][9] != 1
                        && DataUtil.collidesRect(x, y, 2, 2,
                                this.startX + this.rows[i][3], this.startY + this.rows[i][4],
                                this.rows[i][5], this.rows[i][6])
                        && this.rows[i][2] != -1
                        && !this.screen.isBusy()) {
                    // A column 8 value of -1 leaves selection unchanged.
                    if (this.rows[i][8] != -1) {
                        this.selection = this.rows[i][8];
                    }
                    this.hitIndex = i;
                    short[] spr = DataLoader.getInfo(this.rows[i][2]);
                    if (this.confirmId == 11 || this.confirmId == 28 || this.confirmId == 24) {
                        // On the item screens, commands 1026 and 1017 also play sound 118 before
                        // the usual handling.
                        if (this.rows[i][7] == 1026 || this.rows[i][7] == 1017) {
                            GameManager.getInstance().sound.playSound(118);
                        }
                    }
                    // Sprites without animation frames act at once; others start a popup first.
                    if (spr[4] == spr[7]) {
                        activateRow(i);
                        return true;
                    }
                    GameManager.getInstance().sound.playSound(109);
                    // Setting the flag to the nonzero hideMark value hides this row in the paint
                    // branches that draw only rows whose flag is 0. onSelect(index) clears it
                    // again, which is why the popup is given this row's index.
                    this.doneFlags[i] = this.hideMark;
                    // The popup start position is the sprite's centered spot in screen
                    // coordinates, built from startX and startY rather than a paint offset.
                    int drawX = this.startX + this.rows[i][3] + ((this.rows[i][5] - spr[2]) / 2);
                    int drawY = this.startY + this.rows[i][4] + ((this.rows[i][6] - spr[3]) / 2);
                    ItemPopup popup = new ItemPopup(x, y, drawX, drawY, this.rows[i][2], this);
                    popup.index = i;
                    this.screen.pushScreen(popup);
                }
            }
        }
        return true;
    }

    @Override
    public final Object getPayload() {
        return null;
    }

    @Override
    public final boolean canDrag(int x, int y) {
        // Drags repeat the press logic, but once pressCount passes 1 they only raise the count.
        return canPress(x, y);
    }

    @Override
    public final boolean canRelease(int x, int y) {
        // Clearing the count lets the next press act.
        this.pressCount = 0;
        return true;
    }

    @Override
    public final void onPause() {
        // Clearing the count keeps a gesture cut short by a pause from blocking the next press.
        this.pressCount = 0;
    }

    @Override
    public final void onResume() {
        if (this.confirmId == 34) {
            // Screen 34 releases resource 135, the info its setText layout reads and its
            // background image.
            DataLoader.release(135, null);
        }
    }

    /**
     * When there is no next unit, string 19 is shown alone. Otherwise it shows string (48 +
     * selection), the number, then string 52. For example, selection 2 uses string 50.
     */
    public final void refreshCount() {
        int labelId = this.selection + 48;
        StringBuffer text = new StringBuffer();
        // A cost of -1 selects the string 19 message.
        int nextUnit = MyGame.getUpgradeCost(this.selection);
        if (nextUnit == -1) {
            text.append(DataLoader.getString(19));
        } else {
            text.append(DataLoader.getString(labelId));
            text.append(nextUnit);
            text.append(DataLoader.getString(52));
        }

        // On screen 28 the text goes to titleLabel. Any other screen writes to detailLabel, which
        // must already exist, as onStart ensures for screen 24. The text wraps to the label's
        // current width and height from bounds.
        if (this.confirmId == 28) {
            this.titleLabel.layout(text.toString(), this.titleLabel.bounds[2], this.titleLabel.bounds[3]);
        } else {
            this.detailLabel.layout(text.toString(), this.detailLabel.bounds[2], this.detailLabel.bounds[3]);
        }
    }

    /**
     * Outside screen 11 the selection value is offset by 4 and clamped at 0, so selection 6 maps to
     * slot 2 and selection 1 maps to slot 0. The slot also indexes records and values[slot+10].
     */
    public final void refreshSelection() {
        int slot = this.selection;
        if (this.confirmId != 11) {
            slot = this.selection - 4;
            if (slot < 0) {
                slot = 0;
            }
        }

        MyGame.getCost(slot);
        // When the last hit row is hidden, the title shows a single space and targetId is reset to
        // 0.
        if (this.rows[this.hitIndex][2] == -1) {
            this.titleLabel.layout(" ", this.titleLabel.bounds[2], this.titleLabel.bounds[3]);
            this.targetId = 0;
        } else {
            // Fetches a fresh record for the slot and stores it back at the same index, so slot
            // must stay within records' five entries. The record's fields[1] is the text laid into
            // the title.
            DataRecord record = DataLoader.getRecord(MyGame.toSkillIndex(slot), GameData.data.shorts[slot + 10] % 10000);
            this.records.setElementAt(record, slot);
            String name = ((DataRecord) this.records.elementAt(slot)).fields[1];
            this.titleLabel.layout(name, this.titleLabel.bounds[2], this.titleLabel.bounds[3]);
        }
    }
}
