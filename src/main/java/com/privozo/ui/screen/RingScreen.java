/*
 * Runs a prize wheel whose eight nodes move together around 24 ring points at 15 degree steps.
 * start lays out nodes and ring points and builds a timer schedule from the prize slot. Pressing
 * the centre button or key 18 leaves state 0; paint plays the press flash, then moves every node
 * one ring point per due timer tick until the last timer empties and the state becomes landed.
 * Landing sets flag 4 on sprite 219, which onEnd animates, and onMessage shows the prize in a
 * Message2. Tapping a node shows its own Message2 and briefly highlights it.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.data.SpriteData;
import com.privozo.data.com.DataListener;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.FixedMath;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** 大轮盘界面. */
public final class RingScreen extends GameElement implements DataListener {

	/**
	 * Eight nodes sit 45 degrees apart on a ring of radius*2 = 112 px around the screen centre.
	 * spinState runs 0 (start button), then 3 (press flash), 1 (spinning) and 2 (landed), and
	 * onMessage sets 4.
	 */
	public RingScreen() {
		super();
		this.nodes = new int[8][3];
		this.ringPoints = null;
		this.centerX = 0;
		this.centerY = 0;
		this.radius = 56;
		this.level = 2;
		this.angleStep = 15;
		this.timers = null;
		this.spinState = 0;
		this.slotIcons = null;
		this.targetY = 0;
		this.prizeSlot = 0;
		this.hitSlot = -1;
		this.hitTimer = 0;
		this.waitTicks = 0;
		this.sprite = null;
		this.confirmId = 100;
	}

	/**
	 * Lays the ring out over the full screen and builds a fresh spin schedule. Each unit of slot
	 * shortens timer 2 by 3 steps.
	 */
	public final void start(int slot) {

		if (sprite == null) {
			// Loaded once and reused by later spins, with this element attached to it.
			sprite = new AnimatedEntity((SpriteData) DataLoader.loadSprite(219));
			sprite.attach(this, (short) 1);
		}
		
		// Cleared for each spin; paint sets it again when the spin lands.
		DataUtil.setFlag(sprite.byteValues, 4, false);
		prizeSlot = slot;
		startX = 0;
		startY = 0;
		distance = GameManager.screenWidth;
		height = GameManager.screenHeight;
		System.out.println(new StringBuilder(String.valueOf(distance)).append(
		   "   ").append(height).toString());
		centerX = startX + distance / 2;
		centerY = startY + height / 2;

		// 定点数三角函数, 乘积右移14位还原
		for (int i = 0; i < nodes.length; i++) {
			// With the 14-bit scale, node 0 sits 112 px right of the centre.
			nodes[i][0] = centerX + (radius * 2 * FixedMath.cos(i * 45) >> 14);
			nodes[i][1] = centerY + (radius * 2 * FixedMath.sin(i * 45) >> 14);
			// Node i starts on ring point 3i, since 45 degrees is three 15 degree steps; this
			// index and the 24 ring points both assume angleStep 15.
			nodes[i][2] = i * 3;
		}

		ringPoints = new int[360 / angleStep][2];

		for (int i = 0; i < ringPoints.length; i++) {
			ringPoints[i][0] = centerX + (radius * 2 * FixedMath.cos(angleStep * i) >> 14);
			ringPoints[i][1] = centerY + (radius * 2 * FixedMath.sin(angleStep * i) >> 14);
		}

		// drawSlot skips any entry of -1, and odd entries also get an amount printed under the
		// icon.
		slotIcons = new short[]{96, 15, 97, 15, 98, 15, 99, 15};
		// Each row is {steps left, delay between steps, current delay}. The steps add up to 78 -
		// 3*slot plus whole laps of 24. So every node ends 6 - 3*slot ring points (mod 24)
		// from its start, whatever the random parts pick.
		timers = new int[][]{{4, 2, 0}, {12, 1, 1}, {30 - slot * 3 + 8, 0, 0},
				{DataUtil.randomBelow(2) * 24 + 20, 1, 1}, {3, 2, 2},
				{1, 3, 3}};
		// Adds (randomBelow(4) + 4) whole laps, which changes how long the spin runs but not where
		// it stops.
		timers[2][0] += (DataUtil.randomBelow(4) + 4) * 24;
		// selection*3+6 must stay below 24, so selection must be 0..5. Being a multiple of 3, the
		// target always lies on a node position.
		targetX = ringPoints[selection * 3 + 6][0];
		targetY = ringPoints[selection * 3 + 6][1];


	}

	@Override
	public final void onMessage(Entity entity) {
		spinState = 4;
		// Even prize slots use Message2 type 32 and odd ones 33. Example: prize slot 3 gives type
		// 33, string 23 and sprite 108.
		Message2 message = new Message2(prizeSlot % 2 == 0 ? 32 : 33);
		message.setText(DataLoader.getString(prizeSlot + 20));
		message.values[2][2] = slotSpriteId(prizeSlot);
		screen.pushScreen(message);
	}

	@Override
	public final int getLayer() {
		return prizeSlot;
	}

	@Override
	public final void paint(Graphics g) {
		Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 5);
		short[] board = DataLoader.getInfo(52);
		Painter.drawImage(g, 52, centerX - board[2] / 2,
				centerY - board[3] / 2);
		short[] button = DataLoader.getInfo(101);

		if (spinState == 0) {
			Painter.drawImage(g, 101,
					centerX - button[2] / 2,
					centerY - button[3] / 2);
		} else if (spinState == 3) {
			// A press on the button sets waitTicks to 3, so the pressed image shows for 3 frames;
			// entering state 3 by key leaves waitTicks unchanged, and at 0 spinning starts in this
			// same paint.
			if (waitTicks > 0) {
				waitTicks--;
				Painter.drawImageWithEffect(g, 101,
						centerX - button[2] / 2,
						centerY - button[3] / 2, 2);
			}

			if (waitTicks == 0) {
				spinState = 1;
			}
		}

		DataLoader.getInfo(92);
		int iconX = targetX - DataLoader.getInfo(92)[2] / 2;
		int iconY = targetY - DataLoader.getInfo(92)[3] / 2;
		if (spinState == 2) {
			// After landing, sprite 219 replaces image 92, drawn at the target point lowered by
			// half of image 92's height.
			sprite.drawAt(g, targetX, targetY
					+ DataLoader.getInfo(92)[3] / 2, (byte) 0);
		} else {
			Painter.drawImage(g, 92, iconX, iconY);
		}

		for (int l = 0; l < nodes.length; l++) {
			Painter.drawImage(g, 51, nodes[l][0]
					- DataLoader.getInfo(51)[2] / 2, nodes[l][1]
					- DataLoader.getInfo(51)[3] / 2);
			drawSlot(g, nodes[l][0], nodes[l][1], l);
			// Node coordinates are copied from ringPoints, so equality marks the node now on the
			// target point; that node is also drawn near the centre.
			if ((spinState == 1 || spinState == 2) && nodes[l][0] == targetX
					&& nodes[l][1] == targetY) {
				Painter.drawImage(g, 51, centerX - 4
						- DataLoader.getInfo(51)[2] / 2, centerY - 4
						- DataLoader.getInfo(51)[3] / 2);
				drawSlot(g, centerX - 4, centerY - 4, l);
			}
		}

		// The last timer row runs last, so its count reaching 0 ends the spin.
		if (spinState == 1 && timers[timers.length - 1][0] == 0) {
			spinState = 2;
			DataUtil.setFlag(sprite.byteValues, 4, true);
		}

		if (spinState == 1) {
			int step = 0;

			// Rows run in order: a finished row has count 0 and sets step to 1 to move on, while
			// the first unfinished row either moves all nodes once and reloads its delay or counts
			// its delay down, returning in both cases. Example: {4, 2, 0} moves on the first
			// frame, waits two, then moves again, so a delay of d gives one move every d + 1
			// frames.
			for (int i = 0; i < timers.length; i += step) {
				if (timers[i][0] == 0) {
					step = 1;
					continue;
				}

				step = 0;
				if (timers[i][2] == 0) {
					timers[i][0]--;
					timers[i][2] = timers[i][1];

					// 所有节点沿轮盘前进一格
					for (int j = 0; j < nodes.length; j++) {
						nodes[j][2]++;

						if (nodes[j][2] >= ringPoints.length) {
							nodes[j][2] = 0;
						}

						nodes[j][0] = ringPoints[nodes[j][2]][0];
						nodes[j][1] = ringPoints[nodes[j][2]][1];
					}

					return;
				}

				timers[i][2]--;
				return;
			}
		}
	}

	@Override
	public final Object getPayload() {
		return null;
	}

	@Override
	public final boolean canEnter(int key, int repeat) {
		// Like the centre button, the OK key starts the spin only from state 0.
		if (key == 18 && spinState == 0) {
			spinState = 3;
		}

		return true;
	}

	@Override
	public final boolean canPress(int x, int y) {
		int slot = 0;
		// Finds the first node whose image-51 sized box contains the 2x2 press point.
		while (slot < nodes.length) {
			if (DataUtil.collidesRect(x, y, 2, 2, 
					nodes[slot][0]-DataLoader.getInfo(51)[2]/2,nodes[slot][1]-DataLoader.getInfo(51)[3]/2,
					 DataLoader.getInfo(51)[2],DataLoader.getInfo(51)[3])) {
				break ;
			}
			slot++;
		}
		if (slot < nodes.length) {
			hitSlot = slot;
			// drawSlot counts hitTimer down once per draw of that node, giving 12 draws of
			// highlight image 100; a node also drawn at the centre uses two per frame.
			hitTimer = 12;
			Message2 message = new Message2(31);
			// Node descriptions are strings 28 onward, indexed by node number.
			message.setText(DataLoader.getString(slot+28));
		    message.values[2][2] = slotSpriteId(slot);
		    screen.pushScreen(message);
		}
		// The centre button works only in state 0, and one press can both open a node's message
		// and start the spin.
		if (spinState == 0) {
			short[] frame = DataLoader.getInfo(101);
			if (DataUtil.collidesRect(x, y, 2, 2, centerX - frame[2]/2, centerY-frame[3]/2, frame[2], frame[3])) {
				spinState = 3;
				waitTicks = 3;
			}
		}

		return true;
	}

	@Override
	public final void onEnd() {
		if (spinState == 2) {
			sprite.update();
		}

	}

	private void drawSlot(Graphics graphic, int x, int y, int itemIndex) {
		if (slotIcons[itemIndex] != -1) {
		if (hitSlot==itemIndex&&hitTimer>0) {	
			short[] hitFrame = DataLoader.getInfo(100);
			Painter.drawImage(graphic,100, x-hitFrame[2]/2, y-hitFrame[3]/2);
			hitTimer--;
		}
			short[] frame = DataLoader.getInfo(slotIcons[itemIndex]);
			x = x - frame[2] / 2;
			y = y - frame[3] / 2;
			Painter.drawImage(graphic, slotIcons[itemIndex], x, y);
			// Odd slots print a fixed amount under the icon; four-digit amounts shift 12 px left
			// instead of 6.
			if ((itemIndex==1)||(itemIndex==3)||(itemIndex==5)||(itemIndex==7)) {
				if (itemIndex ==1) {
					Painter.drawNumber(graphic, 100, 87, x-6, y+frame[3]);	
				}else if(itemIndex == 3){
					Painter.drawNumber(graphic, 500, 87, x-6, y+frame[3]);	
				}else if (itemIndex == 5) {
					Painter.drawNumber(graphic, 1000, 87, x-12, y+frame[3]);	
				}else if (itemIndex == 7) {
					Painter.drawNumber(graphic, 2000, 87, x-12, y+frame[3]);	
				}
			}
			
		}
	}

	private static short slotSpriteId(int itemIndex) {

		// Even slots map to sprites 104 to 107 (slot 6 gives 107), and every odd slot gives 108.
		return (short) (itemIndex % 2 == 0 ? itemIndex / 2 + 104 : 108);
	}

	public int targetX;

	/** 轮盘上的节点: x, y, 轮盘点索引. */
	private int[][] nodes;

	private int[][] ringPoints;

	private int centerX;

	private int centerY;

	/** 轮盘半径. */
	private int radius;

	public short level;

	/** 角度步长. */
	public int angleStep;

	/** 定时器. */
	public int[][] timers;

	public int spinState;

	public short[] slotIcons;

	public int targetY;

	public int prizeSlot;
	/**点击槽索引*/
	public int hitSlot;
	/**动画相关*/
	public int hitTimer;

	/**
	 * Frames left in the press flash of state 3.
	 */
	public byte waitTicks;

	public Entity sprite;


}
