/*
 * Builds a message box along the bottom of the screen from a string and shows its text as a queue
 * of TextBox pages, with an optional role sprite chosen by a three-character prefix. paint drives
 * the stage counter: seven frames of border only, then the role slides in from the side it faces,
 * then the resting stage 25 draws the page, the role and the hint sprite. advancePage drops the
 * front page once it is finished in the resting stage and restarts the animation for the next
 * page. show appends pages, and showDefault restarts the animation on the current one.
 */
package com.privozo.ui.text;

import com.privozo.data.DataLoader;
import com.privozo.data.Frame;
import com.privozo.data.SpriteData;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

import java.util.Vector;

public final class MessageBox {
	/**
	 * Static, so every box shares it: when above zero, its sprite's info[3] height is reserved
	 * under the text and the sprite is drawn centred near the bottom of the view.
	 */
	public static short spriteId = 0;// 底部提示图标
	public Vector pages = new Vector();
	public TextBox currentPage = null;
	
	public Entity[] components = null;// 每页对应的角色
	
	public Entity currentComponent = null;// 当前页的角色
	
	public byte state = 0;

	public short[] iconData = null;
	public short[] iconFrames = null;

	public short iconX = 0, iconY = 0;

	public int boxHeight = 0;
	public int boxX;
	public int boxTop;
	public int boxWidth;

	public byte pageIndex = 0;// 第几页
	public short stage = 0;// 动画阶段

	public Object portrait = null;
	public Frame[] extraComponents = null;
	
	public Frame extraComponent = null;

	/**
	 * A message must be non-empty, and one starting with 1 or 2 at least three characters long.
	 * Digits 1-2 give the sprite id; the first character sets byte 7 to 0 or 1. The three prefix
	 * characters are not shown as text.
	 */
	public MessageBox(String msg) {
		// 开头为 1 或 2 加两位数字时带角色
		boolean hasRole = (msg.charAt(0) == '1' || msg.charAt(0) == '2') &&
				msg.charAt(1) >= '0' && msg.charAt(1) <= '9' && msg.charAt(2) >= '0' && msg.charAt(2) <= '9';
		if (hasRole) {
			int roleId = Integer.parseInt(msg.substring(1, 3));
			Entity component = new AnimatedEntity((SpriteData) DataLoader.loadSprite(roleId));
			component.attach(null, (short) -1);
			if (msg.charAt(0) == '1') {
				DataUtil.setByteAt(component.byteValues, 7, (byte) 0);
			} else {
				DataUtil.setByteAt(component.byteValues, 7, (byte) 1);
			}
			components = new Entity[] {component};
			currentComponent = component;
		}
		
		// Stays all zeros when no hint sprite is set, so info[3] adds no height.
		short[] info = new short[4];
		if (spriteId > 0) {
			info = DataLoader.getInfo(spriteId);
		}
		
		boxX = 0;
		// E.g. screenHeight 320, lineHeight 12, no hint sprite: boxHeight 44, boxTop 276.
		boxTop = GameManager.screenHeight - DataUtil.lineHeight*2 - 0x14 - info[3];
		boxWidth = GameManager.screenWidth;
		boxHeight = 0x14 + DataUtil.lineHeight*2 + info[3];

		TextBox page = new TextBox();
		currentPage = page;
		// The text sits 10 px inside each edge, so it is 20 px narrower and shorter than the box,
		// less the hint height; a 240 px wide screen gives 220 px of text width.
		page.layout(msg.substring(hasRole ? 3 : 0), boxWidth - 0x14, boxHeight - 0x14 - info[3]);
		page.setBounds(new short[] {(short) (boxX + 0x0a), (short) (boxTop + 0x0a), (short) (boxWidth - 0x14), (short) (boxHeight - 0x14 - info[3])});
		page.timeout = 7000;
		pages.addElement(page);
	}

	public final void paint(Graphics g) {
		Painter.setClip(g, boxX, boxTop, boxWidth, boxHeight);
		
		GameManager.getInstance().sound.refresh();
		// Stages 0 to 6 draw only the border, so the box frames itself for seven paints before
		// anything else appears.
		if (stage <= 6) {
			// 只画边框
			Painter.drawFrame(g, boxX, boxTop, boxWidth, boxHeight);
			stage++;
		} else {
			Painter.drawFrame(g, boxX, boxTop, boxWidth, boxHeight);
			// 角色入场
			if (stage < 12) {
				stage++;
				if (currentComponent != null) {
					if (currentComponent.getDirection() == 0) {
						// 从左侧进入
						currentComponent.drawAt(g, currentComponent.getBoundsWidth() / 2 - (12 - stage) * 0x05,
								boxTop, currentComponent.getDirection());
					} else {
						// 从右侧进入
						currentComponent.drawAt(g, boxWidth - currentComponent.getBoundsWidth() / 2 + (12 - stage) * 0x05,
								boxTop, currentComponent.getDirection());
					}
					if (stage == 12) {
						stage = 25;
					}					
				}else {
					// With no role the entrance is skipped, and the page is drawn in this same
					// call.
					stage = 25;
				}
			}
			
			// paint never moves stage past 25; only show, showDefault and advancePage set it back
			// to 0.
			if (stage == 25) {
				if (currentPage != null) {
					currentPage.paint(g);
				}
				
				if (currentComponent != null) {
					if (currentComponent.getDirection() == 0) {
						currentComponent.drawAt(g, currentComponent.getBoundsWidth() / 2 , boxTop, currentComponent.getDirection());
					} else {
						currentComponent.drawAt(g, boxWidth -  currentComponent.getBoundsWidth() / 2, boxTop, currentComponent.getDirection());
					}
					currentComponent.update();
				}
				if (spriteId > 0) {
					// 提示图标
					short[] info = DataLoader.getInfo(spriteId);
					Painter.drawImage(g, spriteId, (GameManager.viewWidth - info[2]) / 2, GameManager.viewHeight - info[3] - 0x0a);
				}
			}
		}
	}

	/**
	 * Adds text as a further page, in the text area the constructor sized; type is kept in state.
	 */
	public final void show(byte type, Object text) {
		state = type;
		TextBox page = new TextBox();
		// Later pages get exactly two lines of height, which matches the constructor's text area
		// when no hint sprite is set.
		page.layout(String.valueOf(text), boxWidth - 0x14, DataUtil.lineHeight * 2);
		page.setBounds(new short[] {(short) (boxX + 0x0a), (short) (boxTop + 0x0a), (short) (boxWidth - 0x14), (short) (DataUtil.lineHeight * 2)});
		page.timeout = 7000;
		pages.addElement(page);
		// Only a page added to an empty box becomes current and restarts the animation; any other
		// page waits in the queue.
		if (currentPage == null) {
			currentPage = page;
			stage = 0;
		}
	}

	/** Shows the current page again from the border stage. */
	public final void showDefault() {
		state = 0;
		stage = 0;
	}

	/**
	 * True only while the last queued page is showing and reports finished.
	 */
	public final boolean isFinished() {
		return pages.size() == 1 && currentPage.isFinished();
	}

	/**
	 * Acts only in the resting stage after the page finishes. It removes the front page,
	 * increments pageIndex and takes components[pageIndex] as the role, so components must have an
	 * entry for each page reached. Returns true only when the queue is empty.
	 */
	public final boolean advancePage() {
		if (stage == 25 && currentPage != null && currentPage.isFinished()) {
			pages.removeElementAt(0);
			pageIndex++;
			if (pages.size() > 0) {
				stage = 0;
				currentPage = (TextBox) pages.elementAt(0);
				currentComponent = components[pageIndex];
			} else {
				currentPage = null;
			}
			if (currentPage == null) {
				return true;
				
			}
		}
		return false;
	}
	
}
