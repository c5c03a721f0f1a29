/*
 * Shows a centred result panel (image 75) with four counting rows and two command buttons. Each
 * rows entry is {target, shown, done}; once paint sets painted, each paintAt raises the first row
 * below its target by up to 3, stops there for that frame after drawing the rows before it, then
 * draws the buttons. A buttons entry holds an image id at 2, x and y offsets from the panel at 3
 * and 4, hit size at 5 and 6 and a command at 7. canPress completes one unfinished row per press
 * before buttons respond; canDrop dispatches the command of the button under the point.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.ui.special.FlyEffect;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class ResultScreen extends GameElement {

	public ResultScreen() {
		this.rows = new int[4][3];
		this.painted = 0;
		this.buttons = null;
	}

	@Override
	public final void onStart() {
		short[] frame = DataLoader.getInfo(75);
		// startX and startY centre the panel and are the origin both for drawing and for the two
		// hit tests.
		this.startX = (GameManager.screenWidth - frame[2])/2;
		this.startY = (GameManager.screenHeight - frame[3])/2 ;
		this.distance = frame[2];
		this.height = frame[3];
		this.buttons = new short[2][8];
		this.buttons[0][0] = 0;
		this.buttons[0][1] = 0;
		this.buttons[0][2] = 88;
		this.buttons[0][3] = 34;
		this.buttons[0][4] = 374;
		this.buttons[0][5] = 182;
		this.buttons[0][6] = 54;
		// Button 0: image 88 at offset (34, 374) with a 182 x 54 hit box, sending command 1024.
		this.buttons[0][7] = 1024;
		if (!GameController.soundOn) {
			this.buttons[0][3] = 21;
			this.buttons[0][4] = 258;
			this.buttons[0][5] = 114;
			this.buttons[0][6] = 34;
		}
		
		
		this.buttons[1][0] = 0;
		this.buttons[1][1] = 0;
		this.buttons[1][2] = 21;
		// Right-aligned with the same 34 px margin as button 0: a 600 px wide panel puts it at 600
		// - 182 - 34 = 384.
		this.buttons[1][3] = (short) (frame[2]- 182 - 34);
		this.buttons[1][4] = 374;
		this.buttons[1][5] = 182;
		this.buttons[1][6] = 54;
		this.buttons[1][7] = 1027;
		if (!GameController.soundOn) {
			this.buttons[1][3] = 280;
			this.buttons[1][4] = 258;
			this.buttons[1][5] = 114;
			this.buttons[1][6] = 34;
		}
		
		Sound.releaseSound();
		
	}

	@Override
	public final void paint(Graphics g) {
		// Rows are drawn only once painted is 1, which only paint sets.
		painted = 1;
		Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 8);
		paintAt(g, startX, startY);
	}

	@Override
	public final void paintAt(Graphics g, int x, int y) {
		Painter.drawImage(g, 75, x, y);
		
		int rowTop = 105;
		int rowGap = 67;
		int numberX = 290;
		int unitX = 460;
		// Layout values for the sound-off case, like the smaller button values set in onStart.
		if (!GameController.soundOn) {
			numberX = 190;
			rowTop = 71;
			rowGap = 48;
			unitX = 316; 
		}
		
		if (GameController.screenMode == 4) {
			unitX = 4600;
		}

		int i;
		int digits;
		if (painted == 1) {
			// 数值逐帧递增显示
			for (i = 0; i < this.rows.length; ++i) {
				if (this.rows[i][0] > this.rows[i][1]) {
					// Example: target 10 from shown 0 gives 3, 6, 9, 10 over four frames.
					this.rows[i][1] = Math.min(this.rows[i][1] + 3, this.rows[i][0]);
					Painter.drawNumber(
							g,
							this.rows[i][1],
							78,
							(x + numberX),
							(y + rowTop)
									+ rowGap * i);
					if (i == 3) {
						// Row 3 also draws the number 1 at unitX beside its value.
						Painter.drawNumber(g,1, 78,
								unitX + x,
								(y + rowTop)
										+ rowGap * i);
					}
					if (i == 2) {
						// Row 2 draws image 79 after its digits, 20 px per digit and 4 px higher;
						// a shown value of 125 puts it 60 px right of the number.
						digits = Painter.digitCount(this.rows[i][1]);
						Painter.drawImage(
								g,
								79,
								(x + numberX)
										+ digits * 20,
								(y + rowTop)
										+ rowGap * i
										- 4);
					}

					// The step above stops at the target, so the shown value never passes it; the
					// last step marks the row done.
					if (this.rows[i][0] <= this.rows[i][1]) {
						this.rows[i][1] = this.rows[i][0];
						this.rows[i][2] = 1;
					}

					// Only one row animates per frame, and rows after it are not drawn until it
					// finishes.
					break;
				}

				// Rows already at their target are redrawn every frame and marked done.
				if (this.rows[i][0] == this.rows[i][1]) {
					Painter.drawNumber(
							g,
							this.rows[i][1],
							78,
							(x + numberX),
							(y + rowTop)
									+ rowGap * i);
					if (i == 2) {
						digits = Painter.digitCount(this.rows[i][1]);
						Painter.drawImage(
								g,
								79,
								(x + numberX)
										+ digits * 20,
								(y + rowTop)
										+ rowGap * i
										- 4);
					}
					if (i == 3) {
						Painter.drawNumber(
								g,
								1,
								78,
								(x + unitX),
								(y + rowTop)
										+ rowGap * i);
					}

					this.rows[i][2] = 1;
				} else if (this.rows[i][2] != 0) {
					Painter.drawNumber(
							g,
							this.rows[i][0],
							78,
							(x + numberX),
							(y + rowTop)
									+ rowGap * i);
					if (i == 3) {
						Painter.drawNumber(
								g,1,
								78,
								(x + unitX),
								(y + rowTop)
										+ rowGap * i);
					}
				}
			}
		}

		for (i = 0; i < this.buttons.length; ++i) {
			DataLoader.getInfo(this.buttons[i][2]);
			// Buttons are drawn at their offsets from the paintAt origin, after the rows.
			Painter.drawImage(g, this.buttons[i][2], this.buttons[i][3]
					+ x, this.buttons[i][4] + y);
		}

	}

	@Override
	public final Object getPayload() {
		return null;
	}

	@Override
	public final int getLayer() {
		return 0;
	}

	@Override
	public final boolean canDrop(int x, int y) {
		for (int i = 0; i < this.buttons.length; ++i) {
			// The point is tested as a 2x2 box, and only the first button hit dispatches its
			// command.
			if (DataUtil.collidesRect(x, y, 2, 2,
					this.startX + this.buttons[i][3], this.startY
							+ this.buttons[i][4], this.buttons[i][5],
					this.buttons[i][6])) {
				this.screen.dispatcher.handleCommand(this.buttons[i][7], this);
				break;
			}
		}

		// The drop is reported as handled whether or not a button was hit.
		return true;
	}

	@Override
	public final boolean canPress(int x, int y) {
		int i = 0;
		boolean allShown = true;

		// 先把未播完的数值直接显示完整
		for (int j = 0; j < this.rows.length; ++j) {
			// Only the first unfinished row is completed, so each press skips one row's count-up.
			if (this.rows[j][0] != this.rows[j][1] && this.rows[j][2] == 0) {
				this.rows[j][1] = this.rows[j][0];
				this.rows[j][2] = 1;
				i = 1;
				allShown = false;
				break;
			}
		}

		if (allShown) {
			for (int j = 0; j < this.buttons.length; ++j) {
				if (DataUtil.collidesRect(x, y, 2, 2,
						this.startX + this.buttons[j][3], this.startY
								+ this.buttons[j][4], this.buttons[j][5],
						this.buttons[j][6])) {
					// Ignored while the screen is busy; otherwise plays sound 109 and pushes a
					// FlyEffect from the press point toward the button image.
					if (!this.screen.isBusy()) {
						GameManager.getInstance().sound.playSound(109);
						short[] frame = DataLoader.getInfo(this.buttons[j][2]);
						// ox and oy centre the button image in its hit box; a 182 px box around a
						// 150 px image gives an offset of 16.
						int ox = this.startX + this.buttons[j][3]
								+ (this.buttons[j][5] - frame[2]) / 2;
						int oy = this.startY + this.buttons[j][4]
								+ (this.buttons[j][6] - frame[3]) / 2;
						FlyEffect effect = new FlyEffect(x, y, ox,
								oy, this.buttons[j][2], this);
						this.screen.pushScreen(effect);
					}
				}
			}

			i = 1;
		}

		// Both paths set i to 1, so every press is reported as handled.
		return i !=0;
	}

	@Override
	public final boolean canRelease(int x, int y) {
		return true;
	}

	@Override
	public final boolean canDrag(int x, int y) {
		return true;
	}

	public int[][] rows;

	public byte painted;

	public short[][] buttons;

}
