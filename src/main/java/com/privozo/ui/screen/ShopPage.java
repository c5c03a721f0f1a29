/*
 * Shows a scrollable shop list for one of four category tabs, along with hero stats, a summary
 * slot per category and two counters, and turns touches into tab changes, scroll steps, line
 * selection and dispatched commands. onStart loads layout table 51 and calls reset, which marks
 * the first N entries of each category table 150–153 as owned, with N taken from
 * GameData.data.bytes[9+category]. Only unowned entries are listed. scrollOffset holds the
 * committed list offset and dragDelta the live drag offset; after each drag or arrow step,
 * clampScroll and then snapRow keep both in range and the highlighted line inside the view.
 * Positions come in two variants chosen by GameController.soundOn, and GameController.english
 * selects a third text placement.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.StatKeys;
import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.game.GameData;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class ShopPage extends GameElement {
    // Sprite and table ids
    private static final int SH_BACK = 76, SH_ROW = 101,
            SH_ARR_UP = 103, SH_ARR_DN = 104, SH_ICON_BASE = 110, SH_PRICE_BASE = 114,
            SH_COST0 = 106,
            SH_HIGH_LINE = 118, SH_HIGH_NUM = 119, SH_HIGH_TILE = 43, SH_VERSION = 29, SH_VERSION2 = 30,
            SH_ICONS = 11, SH_ITEMS = 14;
    /**
     * Each row is read as [1] region type, [2] sprite id, [3] and [4] offsets from startX/startY,
     * [5] and [6] width and height, and [7] the command id passed to the dispatcher. paintAt
     * treats rows 0–3 as tabs, 4–7 as stat numbers, 8–11 as category slots, 12 and 17 as counters,
     * and 15, 16 and 18 as images.
     */
    public short[][] layout = null; // positions and clickable regions
    public byte[] flags = null;
    /**
     * Counts drawn lines, not table entries, because owned entries are skipped; drawRows copies
     * the matching table index into hoverRow.
     */
    public int selectedRow = 0;
    public int mark = 0;
    public int dragDelta = 0;     // current drag offset while dragging
    public int scrollOffset = 0;  // scroll offset of the list
    /**
     * Holds -1 while no drag is in progress, otherwise the touch y where the current drag began.
     */
    public int dragStart = -1;
    public DataRecord currentTable = null;
    /**
     * Number of unowned entries in the current tab, which is the number of lines drawn; it bounds
     * both selection and scroll range.
     */
    public int rowCount = 10;
    public Entity scrollIndicator = null;
    public int tab = 0; // selected category tab
    public int subIndex = 0;
    public int hoverRow = 0;
	public int scrollSteps = 0;
    /**
     * Holds one array per tab, as long as that tab's table; 1 marks an owned entry, which drawRows
     * skips.
     */
    public byte[][] unlocked = null;
    public int unlockedCount = 0;

    public ShopPage() {
        // Uses the same id as the layout table loaded in onStart.
        confirmId = 51;
    }

    /**
     * Draws each unowned entry of the current tab as a line, clipped to the list window. Per
     * entry, column 0 is its image, 1 its text id, 5 a value shown ten times larger on tabs 0 and
     * 2, and 4 and 3 two more numbers. Both offsets are added, so a drag shows before release
     * commits it.
     */
    private void drawRows(Graphics g, int tx, int ty, DataRecord table) {
    	int sh = 303, sw;
    	if (!GameController.soundOn) {
    		sh = 186;
    		sw = 230;
    	} else sw = 455;
        Painter.setClip(g, tx, ty, sw, sh);
        int line = 0;
        for (int i=0; i<unlocked[tab].length; i++) {
        	if (unlocked[tab][i] == 1) continue;
            short[] rh = DataLoader.getInfo(SH_ROW);
            // Centres the row sprite in its slot. rowHeight is the sprite height plus 10, so
            // this is always 5.
            int oy = (rowHeight - rh[3]) / 2;
            int top = ty + rowHeight * line + dragDelta + scrollOffset + oy, th = rowHeight;
            if (GameController.soundOn) Painter.drawImage(g, SH_ROW, tx+10, top);
            else Painter.drawImage(g, SH_ROW, tx, top);
            short[] item = DataLoader.getInfo(table.table[i][0]);
            if (GameController.soundOn) Painter.drawImage(g, table.table[i][0], tx+18+(55+4-item[2])/2, top+5+(55-item[3])/2);
            else Painter.drawImage(g, table.table[i][0], tx+5+(26+2-item[2])/2, top+4+(26-item[3])/2);
            short[] desp = null;
            if (GameController.soundOn) {
            	desp = DataLoader.loadRecord(SH_ICONS).table[table.table[i][1]];
            	Painter.drawText(g, table.table[i][1], tx+99, top+7, 167, 25);
            } else {
            	desp = DataLoader.loadRecord(SH_ITEMS).table[table.table[i][1]];
            	Painter.drawText(g, table.table[i][1], tx+43, top+4, 126, 25);
            }
            int xs, ys = 0;
            // xs places the category icon; in the non-English layouts it follows the text, using
            // desp[0] from the text's table row.
            if (GameController.english) {
            	xs = tx + 180;
            	ys = 38;
            	if (tab == 3) ys = 42;
            	Painter.drawImage(g, tab + SH_ICON_BASE, xs, top + 37);
            }
            else if (GameController.soundOn) {
            	xs = desp[0]+tx+99+10;
            	ys = 8;
            	Painter.drawImage(g, tab + SH_ICON_BASE, xs, top+7);
            }
            else {
            	xs = desp[0]+tx+49;
            	ys = 6;
            	Painter.drawImage(g, tab + SH_ICON_BASE, xs, top+5);
            }
            short[] hd = DataLoader.getInfo(tab+SH_ICON_BASE);
            int gl = table.table[i][5];
            // A stored value of 7 on tab 0 or 2 is shown as 70.
            if (tab == 0 || tab == 2) gl *= 10;
            if (tab == 3) {
            	// On tab 3 a two-digit value starts further left (55 instead of 50, or 68 instead
            	// of 60) so the wider number stays aligned.
            	if (GameController.english) {
            		if (table.table[i][5] < 10) Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2]-50, top+ys);
            		else Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2]-55, top+ys);
            	} else if (GameController.soundOn) {
            		if (table.table[i][5] < 10) Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2]-60, top+ys);
            		else Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2]-68, top+ys);
            	} else Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2], top+ys);
            }
            else Painter.drawNumber(g, gl, SH_HIGH_NUM, xs+hd[2], top+ys);
            if (GameController.english) Painter.drawNumber(g, table.table[i][4], SH_HIGH_LINE, tx+132, top+38);
            else if (GameController.soundOn) {
            	if (table.table[i][4] < 10) Painter.drawNumber(g, table.table[i][4], SH_HIGH_LINE, tx+200, top+36);
            	else Painter.drawNumber(g, table.table[i][4], SH_HIGH_LINE, tx+193, top+36);
            }
            else {
            	if (table.table[i][4] < 10) Painter.drawNumber(g, table.table[i][4], SH_HIGH_LINE, tx+94, top+18);
            	else Painter.drawNumber(g, table.table[i][4], SH_HIGH_LINE, tx+88, top+18);
			}
            if (GameController.soundOn) Painter.drawNumber(g, table.table[i][3], SH_HIGH_TILE, tx+388, top+10);
            else Painter.drawNumber(g, table.table[i][3], SH_HIGH_TILE, tx+190, top+6);
            // Only the line whose position equals selectedRow gets the indicator; when no line
            // matches, hoverRow keeps the table index it had before.
            if (selectedRow == line) {
            	if (GameController.soundOn) scrollIndicator.drawAt(g, tx + sw/2+3, top+th-8, (byte) 0);
            	else scrollIndicator.drawAt(g, tx + sw/2-5, top+th-6, (byte) 0);
            	hoverRow = i;
            }
            line ++;
        }
        Painter.resetClip(g);
    }

    /**
     * Returns true only when the list was pulled past its top; both offsets are then zeroed and
     * callers skip snapRow. Past the bottom, dragDelta is cut so the total offset sits exactly at
     * -(rowCount * rowHeight - h). With 10 rows, rowHeight 100 and h 303 the limit is -697;
     * scrollOffset -600 with dragDelta -200 becomes dragDelta -97.
     */
    private boolean clampScroll() {
    	int h = 0;
    	if (GameController.soundOn) h = 303;
    	else h = 186;
        if (scrollOffset+dragDelta > 0) {
        	scrollOffset = 0;
        	dragDelta = 0;
        	return true;
        } else if (DataUtil.abs(scrollOffset+dragDelta) > rowCount * rowHeight - h) {
        	dragDelta = -(rowCount * rowHeight - h - DataUtil.abs(scrollOffset));
        }
        return false;
    }

    // Keep the selected row inside the visible part of the list
    private void snapRow() {
		int h = 303;
    	if (!GameController.soundOn) h = 186;
        DataLoader.getInfo(SH_ROW);
        // p is the top of the selected line relative to the view, and mp its middle.
        int p = rowHeight * selectedRow + dragDelta + scrollOffset, mp = p + rowHeight/2;
        if (mp <= 0) {
        	for (int i = selectedRow+1; i < rowCount; i ++){
        		if (rowHeight * i + rowHeight + dragDelta + scrollOffset > 0) {
        			selectedRow = i;
        			break;
        		} }}
        // If the middle is at or below the bottom edge h, pick the nearest earlier line whose top
        // is still above h; when none qualifies the selection stays unchanged.
        if (mp >= h) {
        	for (int i = selectedRow-1; i >= 0; i --) {
        		if (rowHeight * i + dragDelta + scrollOffset < h) {
        			selectedRow = i;
        			break;
        		}}}}

    @Override
    public final void onStart() {
    	if (GameController.sdkBridge != null) GameController.sdkBridge.removeAdv();
        startX = 0; startY = 0;
        distance = GameManager.screenWidth;
        height = GameManager.screenHeight;
        // Without the sound layout, the element takes the background sprite's height and is
        // centred vertically.
        if (!GameController.soundOn) {
        	height = DataLoader.getInfo(SH_BACK)[3];
        	startY = (GameManager.screenHeight-height)/2;
        }
        layout = DataLoader.loadTable(51);
        flags = new byte[layout.length];
        currentTable = DataLoader.loadRecord(150);
        // This is the full table size; reset below replaces it with the count of unowned entries
        // in the current tab.
        rowCount = currentTable.table.length;
        // rowHeight must be set before reset and before any scroll arithmetic, which all divides
        // or multiplies by it.
        rowHeight = DataLoader.getInfo(SH_ROW)[3]+10;
        scrollIndicator = Entity.create(397);
        scrollIndicator.attach(null, (short) -1);
        reset();
        // In screen mode 5, with exactly one item stored under key 10, region 15's command id
        // becomes 1056; canPress dispatches it if that region is a type 2 button.
        if (GameController.screenMode == 5) {
        	if (GameManager.getInstance().items.size() == 1) {
        		if (GameManager.getInstance().items.get((short) 10) != null) layout[15][7] = 1056;
        	}
        }
    }

    @Override
    public final void paint(Graphics g) {
    	paintAt(g, startX, startY);
    }

    @Override
    public final void paintAt(Graphics g, int x, int y) {
        Painter.drawImage(g, SH_BACK, x, y);
        short[] tabFrame = DataLoader.getInfo(SH_VERSION);
        Painter.drawImage(g, SH_VERSION,  x+layout[tab][3]+(layout[tab][5]-tabFrame[2])/2, y+layout[tab][4]+(layout[tab][6]-tabFrame[3])/2);
        tabFrame = DataLoader.getInfo(SH_VERSION2+tab);
        Painter.drawImage(g, SH_VERSION2+tab, x+layout[tab][3]+(layout[tab][5]-tabFrame[2])/2, y+layout[tab][4]+(layout[tab][6]-tabFrame[3])/2);
        // Draws four stats at layout rows 4–7, using the digit sprite from column 2: level+1,
        // power×10+1, bonus rate×10+1 and rank+1.
        for (int i=0; i<4; i++)
        Painter.drawNumber(g, i == 0 ? DataUtil.getIntAt(GameData.hero.values, StatKeys.STAT_LEVEL)+1 : i == 1 ? DataUtil.getIntAt(GameData.hero.values, StatKeys.STAT_POWER)*10+1 : i == 2 ? DataUtil.getByteAt(GameData.hero.flags, StatKeys.BONUS_RATE)*10+1 : DataUtil.getIntAt(GameData.hero.values, StatKeys.STAT_RANK)+1, layout[4+i][2], layout[4+i][3]+x, layout[4+i][4]+y);
        if (GameController.soundOn) drawRows(g, x+476, y+87, currentTable);
        else drawRows(g, x+240, y+43, currentTable);
        // Goes through the category slots at layout rows 8–11. The slot equal to subIndex gets
        // arrows and a price label, plus details of its last owned entry when its owned count is
        // above zero.
        for (int i=0; i<4; i++) { 
        	if (subIndex == i) {
        		short[] arrows = DataLoader.getInfo(SH_ARR_UP);
        		Painter.drawImage(g, SH_ARR_UP, layout[8+i][3]+x+(layout[8+i][5]-arrows[2])/2, layout[8+i][4]+y-6);
        		arrows = DataLoader.getInfo(SH_PRICE_BASE+i);
        		if (GameController.english) Painter.drawImage(g, SH_PRICE_BASE+i, layout[8+i][3]+x+(layout[8+i][5]-arrows[2])/2, layout[8+i][4]+y+78);
        		else if (GameController.soundOn) Painter.drawImage(g, SH_PRICE_BASE+i, layout[8+i][3]+x+(layout[8+i][5]-arrows[2])/2, layout[8+i][4]+y+74);
        		else Painter.drawImage(g, SH_PRICE_BASE+i, layout[8+i][3]+x+(layout[8+i][5]-arrows[2])/2, layout[8+i][4]+y+36);
        		Painter.drawImage(g, SH_ARR_DN, layout[8+i][3]+x+20, layout[8+i][4]+y+layout[8+i][6]+48);
        		if (GameData.data.bytes[9+i] > 0) {
        			DataRecord table = DataLoader.loadRecord(subIndex + 150);
        			// The last owned entry sits at index count−1, since reset marks entries 0 to
        			// count−1; a count of 3 selects entry 2.
        			short[] ds = table.table[GameData.data.bytes[9+i]-1], desp;
        			if (GameController.soundOn) desp = DataLoader.loadRecord(SH_ICONS).table[ds[1]];
        			else desp = DataLoader.loadRecord(SH_ITEMS).table[ds[1]];
        			if (GameController.soundOn) Painter.drawText(g, ds[1], x+45-1, y+167, 167, 25);
        			else Painter.drawText(g, ds[1], x+24, y+83, 167, 25);
        			int ox = x+45+desp[0]+10-1, ny = 167;
        			if (!GameController.soundOn) {
        				ny = 83;
        				ox = desp[0]+x+34;
        			}
        			Painter.drawImage(g, subIndex+SH_ICON_BASE, ox, ny+y);
        			short[] hd = DataLoader.getInfo(subIndex+SH_ICON_BASE);
        			int gl = ds[5];
        			if (subIndex == 0 || subIndex == 2) gl *= 10;
        			if (subIndex == 3) {
        				if (GameController.soundOn) {
        					if (ds[5] < 10) Painter.drawNumber(g, gl, SH_HIGH_NUM, ox+hd[2]-60, ny+y);
        					else Painter.drawNumber(g, gl, SH_HIGH_NUM, ox+hd[2]-68, ny+y);
        				}
        				else Painter.drawNumber(g, gl, SH_HIGH_NUM, ox+hd[2], ny+y);
        			}
        			else Painter.drawNumber(g, gl, SH_HIGH_NUM, ox+hd[2], ny+y);
        			if (GameController.soundOn) Painter.drawImage(g, 102, x+45, y+157+39);
        			else Painter.drawImage(g, 102, x+24, y+83+15);
        			if (GameController.english) {
        				if (ds[4] < 10) Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+219, y+224-30);
        				else Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+210, y+224-30);
                	}
        			else if (GameController.soundOn) {
        				if (ds[4] < 10) Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+146, y+224-30);
        				else Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+138, y+224-30);
        			}
        			else {
        				if (ds[4] < 10) Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+82, y+83+15);
        				else Painter.drawNumber(g, ds[4], SH_HIGH_LINE, x+80, y+83+15);
        			}
        		}
        	}
        	
        	// Each category with owned entries gets its cost sprite, centred horizontally in its
        	// slot; it is centred vertically only in the sound layout.
        	if (GameData.data.bytes[9+i] > 0) {
		        short[] arrow = DataLoader.getInfo(SH_COST0+i);
		        if (GameController.soundOn) Painter.drawImage(g, SH_COST0+i, x+layout[8+i][3]+(layout[8+i][5]-arrow[2])/2, y+layout[8+i][4]+(layout[8+i][6]-arrow[3])/2);
		        else Painter.drawImage(g, SH_COST0+i, x+layout[8+i][3]+(layout[8+i][5]-arrow[2])/2, y+layout[8+i][4]);
        	}
        }
        Painter.resetClip(g);
        if (GameController.screenMode == 4) {
        	// The modulo keeps at most eight digits, so 123456789 shows as 23456789.
        	Painter.drawNumber(g, GameData.data.ints[4]%100000000, layout[12][2], layout[12][3]+x, layout[12][4]+y);
        } else Painter.drawNumber(g, GameData.data.ints[9]%100000000, layout[12][2], layout[12][3]+x, layout[12][4]+y);
        // Keeps four digits before adding one: 12345 shows as 2346.
        Painter.drawNumber(g, DataUtil.getShortAt(GameData.data.shorts, 20)%10000+1, layout[17][2], layout[17][3]+x, layout[17][4]+y);
        Painter.drawImage(g, layout[15][2], layout[15][3]+x, layout[15][4]+y);
		Painter.drawImage(g, layout[16][2], layout[16][3]+x, layout[16][4]+y);
        // Row 18 is optional and is drawn only when the table has more than 18 rows and its sprite
        // id is not -1.
        if (layout.length > 18 && layout[18][2] != -1)
        Painter.drawImage(g, layout[18][2], layout[18][3]+x, layout[18][4]+y);
    }

    @Override
    public final void onEnd() {
        if (scrollIndicator != null) scrollIndicator.update();
        // scroll the list one step per frame while arrow steps are pending
        if (scrollSteps > 0) {
            scrollSteps --;
            // Three steps of a third of a row each move the list about one row. With rowHeight
            // 100 that is 33 per frame, 99 in total.
            scrollOffset -= rowHeight / 3;
            if (clampScroll()) return;
            snapRow();
        }
        if (scrollSteps < 0) {
            scrollSteps ++;
            scrollOffset += rowHeight / 3;
            // Upward steps can reach the top, where clampScroll zeroes both offsets and returns
            // true, so snapRow is skipped; the remaining steps still count down on later frames
            // without moving the list.
            if (clampScroll()) return;
            snapRow();
        }
    }

    @Override
    public final int getLayer() { return selectedRow ; }

    @Override
    public final boolean canPress(int x, int y) {
    	// The list window is 455×303 at (476, 87) with sound on, and 217×186 at (238, 43)
    	// otherwise.
    	int sw = 455, sh = 303, sy = 43, sx = 238;
    	if (!GameController.soundOn) {
    		sw -= 238;
    		sh -= 117;
    	} else {
    		sy = 87;
    		sx = 476;
    	}
        if (DataUtil.collidesRect(sx+startX, sy+startY, sw, sh, x, y, 2, 2)) {
            selectedRow = (y-startY-sy-scrollOffset) / rowHeight;
            if (selectedRow >= rowCount) selectedRow = rowCount-1;
        } else {
            // check layout clicks by index
            for (int i=0; i<layout.length; i++)
                if (DataUtil.collidesRect(x, y, 2, 2, startX+layout[i][3], startY+layout[i][4], layout[i][5], layout[i][6])) {
                	Sound.playSound(109);
                    if (layout[i][1] == 1) {
                    	// Switching tabs clears scroll and selection, and sets rowCount to table
                    	// length minus owned count, which matches reset's count. Pressing the
                    	// current tab changes nothing.
                    	if (i != tab) {
                    		tab = i;
                    		scrollOffset = 0;
                    		dragDelta = 0;
                    		selectedRow = 0;
                    		rowCount = DataLoader.loadRecord(tab+150).table.length - GameData.data.bytes[9+tab];
                    		currentTable = DataLoader.loadRecord(tab+150);
                    	}
                        return true;
                    } else if (layout[i][1] == -211){
                        // Queues three onEnd frames, each adding a third of a row to scrollOffset,
                        // which moves the list toward its top.
                        scrollSteps = -3;
                        return true;
                    } else if (layout[i][1] == -212){
                        // As in canDrag, a list no taller than the view does not scroll.
                        if (rowCount * rowHeight >= sh) scrollSteps = 3;
                        return true;
                    } else if (layout[i][1] <= -111) {
                    	// Any other type at or below -111 selects a slot: -113 gives subIndex 2.
                    	subIndex = DataUtil.abs(layout[i][1])-111;
                        return true;
                    } else if (layout[i][1] == 2) {
                        // Buy (region 16) needs a drawn line: with every item of the tab owned,
                        // hoverRow still names a line picked before.
                        if (layout[i][2] != -1 && (i != 16 || rowCount > 0)) screen.dispatcher.handleCommand(layout[i][7], this);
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
    public final boolean canRelease(int x, int y) {
        if (dragStart != -1) dragStart = -1;
        // Release commits the drag into scrollOffset so that the next drag starts from the new
        // position.
        scrollOffset += dragDelta;
        dragDelta = 0;
        return true;
    }

    @Override
    public final boolean canDrag(int x, int y) {
    	int sw = 455, sh = 303, sy = 43, sx = 238;
    	if (!GameController.soundOn) {
    		sw -= 238;
    		sh -= 117;
    	} else {
    		sy = 87;
    		sx = 476;
    	}
        if (DataUtil.collidesRect(sx+startX, sy+startY, sw, sh, x, y, 2, 2)) {
            if (rowCount * rowHeight >= sh) {
            	// The first call inside the list only records dragStart. Later calls set dragDelta
            	// to the total movement since then, not a per-call step: a start of 200 and a
            	// current y of 260 give 60.
            	if (dragStart == -1) dragStart = y;
            	else {
		            dragDelta = y - dragStart;
            	}
	            // snapRow runs only when the list was not pulled past its top, since clampScroll
	            // has already zeroed the offsets in that case.
	            if (!clampScroll()) snapRow();
            }
        }
        return true;
    }

    /**
     * Rebuilds the owned marks from the per-category counts, then recounts the current tab: a
     * table of 12 with a count of 3 marks entries 0–2 and gives rowCount 9 and unlockedCount 3.
     * Selection and scroll are reset, but tab is kept.
     */
    public final void reset() {
    	if (unlocked == null) unlocked = new byte[4][];
    	unlockedCount = 0;
        for (int i=0; i<4; i++) {
            DataRecord dr = DataLoader.loadRecord(i+150);
            // Each call allocates fresh arrays, so marks from an earlier, larger count do not
            // linger.
            unlocked[i] = new byte[dr.table.length];
            if (GameData.data.bytes[9+i] > 0) for (int j=GameData.data.bytes[9+i]-1; j>=0; j--) {
            	unlocked[i][j] = 1;
            }
        }
    	selectedRow = 0;
    	rowCount = 0;
    	for (int i=0; i<unlocked[tab].length; i++)
    		if (unlocked[tab][i] == 0) rowCount ++;
    		else unlockedCount ++;
    	scrollOffset = 0;
    	dragDelta = 0;
    }
}
