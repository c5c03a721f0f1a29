/*
 * Turns the text widget into a choice dialog: a title panel, an optional caption and a grid of
 * cells that cellType makes text cells, sprite cells or a range refresh. setItems picks the grid
 * shape from the item count, sizes the dialog around the laid-out title and stores the cell
 * geometry that paint and canPress both use. canEnter moves selectedIndex with direction keys and
 * on key 18 hands itemIds[selectedIndex] and this grid to the UI dispatcher. canPress maps a touch
 * to a cell and confirms it through canEnter. ticks counts paints so that input during the first
 * frames is ignored.
 */
package com.privozo.ui.text;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.UiManager;
import com.privozo.util.DataUtil;
import com.privozo.util.Font;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * Dialog with a text panel, optional caption and an option grid; cellType picks text cells, range
 * refresh or sprite cells.
 */
public final class OptionGrid extends TextWidget {
	public int dialogHeight = 0;
	// 0 文字选项; 1 范围刷新; 2 图片选项
	public byte cellType = 0;
	
	/**
	 * Row-major cell index: columns * row + column.
	 */
	public byte selectedIndex = 0;
	
	public boolean closeOnConfirm = true;
	
	public byte padBottom = 10;
	public byte padRight = 5;
	public byte padMargin = 2;
	public byte cornerSize = 8;
	public byte columns = 1;
	public byte rows = 1;
	
	public int cellStartY = 0; 
	public byte unused = 0;
	/**
	 * Counts paints and stops at 10; canEnter and canPress drop input while it is below 3.
	 */
	public byte ticks = 0;
	  
	public String[] labels = null;
	public Object caption = null; // String; short[] 时不绘制
	public Object cells = null; // 依 cellType: String[], byte[] 或 short[]
	
	public short[] itemIds = null; // 选中后派发的 id
	public Object pending = null;
	public Object extraData = null;
	public int originX, originY, gridWidth;
	public int cellStartX, cellWidth, cellHeight;
	// 选中框的呼吸偏移
	public byte cursorPattern[] = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 };

	@Override
	public final void paint(Graphics g) {
		ticks++;
		if (ticks > 10) {
			ticks = 10;
		}
		if (cellType == 0) {
			Painter.drawFrame(g, originX, originY, gridWidth, dialogHeight);
		} else if (cellType == 2) {
			Painter.drawFrame(g, originX, originY, gridWidth, dialogHeight);
		}

		// A timer of 0 or more counts down once per paint; at 0 the widget deactivates and the
		// labelled break skips frame and panel. A timer of -1 never expires.
		frame: if (active) {
			if (timer >= 0) {
				if (timer <= 0) {
					active = false;
					break frame;
				}
				timer--;
			}

			paintFrame(g);

			if (panel != null) {
				panel.paint(g);
			}
		}
		
		// 标题
		if (caption != null) {
			if (!(caption instanceof short[])) {
				// The clip is widened to the whole screen so the caption, drawn 5 px below
				// originY, is not cut by an earlier clip.
				Painter.setClip(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
				Painter.drawText(g, (String) caption, originX + gridWidth / 2 - Font.measure((String) caption) / 2, originY + 5, 0x00FF00FF, 2);
			}
		}

		// When mode is 1, no cells are drawn and no range refresh is made.
		if (mode == 1) {
			return;
		}

		if (cellType == 1) {
			byte[] range = (byte[]) cells;
			screen.uiManager.setRange(range[0], range[0]);
			UiManager.refresh();
		} else if (cellType == 0) {
			String[] items = (String[]) cells;
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < columns; x++) {
					Painter.setClip(g, originX, originY, gridWidth, dialogHeight);

					// Each cell is shifted right by padRight/2 and drawn padRight narrower and
					// padBottom shorter than its slot, which leaves gaps between neighbours.
					int x1 = cellStartX + cellWidth * x + padRight / 2;
					int y1 = cellStartY + cellHeight * y;

					if (columns * y + x == selectedIndex) {
						int w = cellWidth - padRight;
						int h1 = cellHeight - padBottom;
						// The highlight grows by 0, 1 or 2 px on every side in step with the
						// global tickCount; tickCount 7 gives index 7 and 2 px, so the box is 4 px
						// wider and taller.
						int tick = GameManager.tickCount % cursorPattern.length;
						Painter.fillRect(g, x1 - cursorPattern[tick], y1 - cursorPattern[tick], cursorPattern[tick] * 2 + w, h1 + cursorPattern[tick] * 2, 0xcc6600);
					} else {
						Painter.fillRect(g, x1, y1, cellWidth - padRight, cellHeight - padBottom, 0x6699ff);
					}

					Painter.setClip(g, originX, originY, gridWidth, dialogHeight);
					// Text is centred inside the drawn cell: cellWidth 112, padRight 5 and a 40 px
					// label give x1 + 33.
					Painter.drawText(g, items[columns * y + x], x1 + (cellWidth - padRight - Font.measure(items[columns * y + x])) / 2, y1 + (cellHeight - padBottom - DataUtil.lineHeight) / 2, 0xff0000, 2);
				}
			}
		} else if (cellType == 2) {
			short[] items = (short[]) cells;
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < columns; x++) {
					Painter.setClip(g, originX, originY, gridWidth, dialogHeight);

					int x1 = cellStartX + cellWidth * x + padRight / 2;
					int y1 = cellStartY + cellHeight * y;

					short[] info = DataLoader.getInfo(items[columns * y + x]);

					// Sprite cells are centred over the whole slot, using the sprite's info width
					// and height.
					Painter.drawImage(g, items[columns * y + x], x1 + (cellWidth - info[2]) / 2, y1 + (cellHeight - info[3]) / 2);
				}
			}
		}

	}

	public final void setCaption(Object caption) {
		this.caption = caption;
	}

	/**
	 * Reads caption to size the dialog, so setCaption has to come first for the caption row to be
	 * reserved.
	 */
	public final void setItems(String title, String[] items, short[] ids) {
		cellType = 0;
		cells = items;
		itemIds = ids;
		int h = 1;
		// Two items make one row of two, three make a column of three and four make a 2x2 grid;
		// any other count keeps the last rows and columns and sizes for one row.
		if (items.length == 2) {
			h = 1;
			rows = 1;
			columns = 2;
		} else if (items.length == 3) {
			h = 3;
			rows = 3;
			columns = 1;
		} else if (items.length == 4) {
			h = 2;
			rows = 2;
			columns = 2;
		}
		if (!GameManager.compactMode) {
			padMargin = 6;
			padBottom = 6;
		}
		// With lineHeight 12 outside compact mode, a row is 12 + 6*2 + 6 = 30, so four items give
		// listHeight 60 and a body of 96 with a caption or 80 without.
		int rowHeight = DataUtil.lineHeight + padMargin * 2 + padBottom;
		int listHeight = rowHeight * h;
		this.layout(title, GameManager.screenWidth / 8 + 8, GameManager.screenHeight / 16, GameManager.screenWidth * 3 / 4 - 16, -1);
		int bodyHeight = listHeight + 16 + 4 + DataUtil.lineHeight + 4;
		if (caption == null) {
			bodyHeight = listHeight + 16 + 4;
		}
		// On a 320 px screen with a body of 96 this gives 184. A taller title is laid out again,
		// clipped to that height; otherwise the panel's own height is used.
		int msgAreaHeight = GameManager.screenHeight * 7 / 8 - bodyHeight;
		if (msgAreaHeight < this.panel.bounds[3]) {
			// 文字过高时限制高度重新排版
			this.layout(title, GameManager.screenWidth / 8 + 8, GameManager.screenHeight / 16, GameManager.screenWidth * 3 / 4 - 16, msgAreaHeight);
		} else {
			msgAreaHeight = panel.bounds[3];
		}
		originX = GameManager.screenWidth / 8;
		gridWidth = GameManager.screenWidth * 3 / 4;
		// paint passes the whole dialog height as frame and clip height.
		dialogHeight = msgAreaHeight + bodyHeight;
		originY = (GameManager.screenHeight - dialogHeight) / 2;

		// With a caption the panel moves down by lineHeight + 8, so the caption row fits above it.
		if (caption == null) {
			panel.setBounds(new short[] { (short) (originX + 8), (short) (originY + 8), panel.bounds[2], panel.bounds[3] });
			this.cellStartY = originY + 8 + panel.bounds[3] + 4;
		} else {
			this.cellStartY = originY + 8 + 8 + DataUtil.lineHeight + panel.bounds[3] + 4;
			panel.setBounds(new short[] { (short) (originX + 8), (short) (originY + 8 + 8 + DataUtil.lineHeight), panel.bounds[2], panel.bounds[3] });
		}
		this.cellStartX = originX + 8;
		// The 16 px the grid loses keeps the cells 8 px inside each side of the frame.
		this.cellWidth = (gridWidth - 16) / columns;
		this.cellHeight = rowHeight;
		this.okAction = 19999;
		nextId = 0;
	}

	@Override
	public final boolean canEnter(int key, int repeat) {
		if (cellType == 0 || cellType == 2) {
			// 刚显示时忽略按键，防止误触
			if (ticks < 3) { 
				if (GameController.saveState == 0) {
					return true;
				}
			}
			int x = selectedIndex % columns;
			int y = selectedIndex / columns;
			// 12 and 15 move left and right and 13 and 17 move up and down, clamped at the edges
			// with no wrap; in a 2x2 grid, key 12 on index 3 gives column 0, row 1, index 2.
			if (key == 12) {
				if (--x < 0) {
					x = 0;
				}
			} else if (key == 15) {
				x++;
				if (x > columns - 1) {
					x = columns - 1;
				}
			} else if (key == 13) {
				if (--y < 0) {
					y = 0;
				}
			} else if (key == 17) {
				y++;
				if (y > rows - 1) {
					y = rows - 1;
				}
			}
			selectedIndex = (byte) (y * columns + x);

			// 18 confirms: dispatches the id, closing only when closeOnConfirm is set. itemIds
			// needs an entry for every cell.
			if (key == 18) {
				if (closeOnConfirm) {
					active = true;
				}
				
				GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(itemIds[selectedIndex], this);
				
			}
		}
		return true;
	}

	@Override
	public final boolean canPress(int x, int y) {
		if (cellType == 0 || cellType == 2) {
			if (ticks < 3) {
				return true;
			}
			if (DataUtil.collidesRect(x, y, 2, 2, cellStartX, cellStartY, cellWidth * columns, cellHeight * rows)) {
				// With cellStartX 48 and cellWidth 112, a touch at x 170 gives column (170-48)/112
				// = 1, and the row adds row * columns.
				selectedIndex = (byte) ((x - cellStartX) / cellWidth + ((y - cellStartY) / cellHeight) * columns);
				// Confirms only cells that have an id, so a touch on an empty slot of the grid
				// dispatches nothing.
				if (selectedIndex < itemIds.length) {
					canEnter(18, -1);
				}
			}
		}
		return true;
	}

	@Override
	public final boolean canDrag(int x, int y) {
		return false;

	}

	public final void clearPending() {
		pending = null;
	}

}
