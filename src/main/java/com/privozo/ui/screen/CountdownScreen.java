/*
 * Shows the wave countdown animation and, in English mode, a wave label drawn over it. start
 * creates entity 238 once, resets count, sets flag 4 in its byte values and attaches this element
 * to it. Outside English mode the wave index goes to the animation through setPending; in English
 * mode the stored wave is raised by one and drawn as digits. paint draws a frame and sets ready,
 * after which onEnd advances the animation and count. paint sets active once flag 4 reads false,
 * and onMessage starts the wave on GameData.baseGame when the manager's sound field is a GameData.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.engine.Entity;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**倒计时*/
public final class CountdownScreen extends GameElement {

	/**
	 * Made once in start and kept; paint reads it without a null check, so start must run before
	 * the first paint.
	 */
	public Entity animation;
	public int wave;
	/**
	 * Cleared by start and set by each paint, so onEnd does not advance a fresh countdown until it
	 * has been drawn once.
	 */
	public boolean ready;

	public CountdownScreen() {
		this.wave = 0;
		this.animation = null;
		this.ready = false;
		this.enabled = false;
	}

	/** 开始一次倒计时. */
	public void start(int waveIndex) {

		if (animation == null) {
			animation = Entity.create(238);
		}

		wave = waveIndex;
		count = 0;
		DataUtil.setFlag(animation.byteValues, 4, true);
		animation.attach(this, (short) 1);
		if (!GameController.english) {
			animation.setPending((byte) waveIndex);
		}else {
			// Example: start(4) draws wave 5 in English mode; otherwise the animation gets 4.
			wave++;
		}
		
		ready = false;
	}

	@Override
	public void onMessage(Entity sprite) {
		if ((GameManager.getInstance().sound instanceof GameData)) {
			GameData.baseGame.beginWave();
		}

	}

	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	public void paintAt(Graphics g, final int x, final int y) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		animation.drawAt(g, GameManager.screenWidth / 2,
				(GameManager.screenHeight + animation.getBoundsHeight()) / 2, (byte) 0);
		if (GameController.english) {
			short[] labelFrame = DataLoader.getInfo(176);
			short[] digitFrame = DataLoader.getInfo(177);
			if (count > 2 && count<13) {
				int left;
				int numberX;
				int numberY;
				if (wave < 10) {
                 // The width reserved for the digits is one, two or three tenths of image 177's
                 // width. Example: screen 480, label 200 wide, image 177 300 wide, wave 7: left =
                 // (480 - 200 - 30) / 2 = 125, and the digits start at 325.
                 left = (GameManager.screenWidth - labelFrame[2] - digitFrame[2]/10) / 2;
				 numberX = left+labelFrame[2];
				 // Centres the digits vertically inside the label's height.
				 numberY = (GameManager.screenHeight-labelFrame[3])/2 + (labelFrame[3]-digitFrame[3])/2;
				Painter.drawImage(g, 176,left, (GameManager.screenHeight-labelFrame[3])/2);
				Painter.drawNumber(g, wave, 177, numberX, numberY);
				}else if (wave < 100) {
					 left = (GameManager.screenWidth - labelFrame[2] - digitFrame[2]/5) / 2;
					 numberX = left+labelFrame[2];
					 numberY = (GameManager.screenHeight-labelFrame[3])/2 + (labelFrame[3]-digitFrame[3])/2;
					Painter.drawImage(g, 176,left, (GameManager.screenHeight-labelFrame[3])/2);
					Painter.drawNumber(g,wave, 177, numberX, numberY);
				}else {
					 left = (GameManager.screenWidth - labelFrame[2] - digitFrame[2]*3/10) / 2;
					 numberX = left+labelFrame[2];
					 numberY = (GameManager.screenHeight-labelFrame[3])/2 + (labelFrame[3]-digitFrame[3])/2;
					Painter.drawImage(g, 176,left, (GameManager.screenHeight-labelFrame[3])/2);
					Painter.drawNumber(g, wave, 177, numberX, numberY);
				}
			}
		}

		if (!DataUtil.getBoolAt(animation.byteValues, 4)) {
			active = true;
		}
		
		ready = true;
	}

	@Override
	public void onEnd() {
		// Advances only while the owning screen's count is at most 1, so the label appears on
		// counts 3 to 12.
		if (screen.getCount() <= 1&&ready  && animation != null) {
			animation.update();
			count++;
		}
	}

	@Override
	public Object getPayload() {
		return null;
	}

}
