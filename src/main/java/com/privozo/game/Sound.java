package com.privozo.game;

import com.privozo.engine.Entity;
import com.privozo.ui.Screen;
import com.privozo.ui.text.TextView;
import com.privozo.util.DataUtil;
import com.privozo.util.Font;
import com.privozo.util.Graphics;
import java.util.Vector;

/**
 * Static audio calls forwarded to soundManager, plus the base class for scenes.
 */
public class Sound
{
	public static long lastUpdateTime = 0L;
	public static TextView msg = null;
	public static void initAll()
	{
	}
	public static void showMessage(String text)
	{
        Sound.lastUpdateTime = System.currentTimeMillis();
		// The message view is built once. A later change of saveState or baseX does not move it.
		if(msg==null)
		{
			msg = new TextView();
			// The number of frames in 3 seconds. With frameDelay 50 this is 60, and with 100 it is
			// 30. frameDelay must be non-zero.
			msg.interval = 3000/GameManager.frameDelay;
			if (com.privozo.game.com.GameController.saveState==1) msg.setup(121,GameManager.baseX,2+DataUtil.lineHeight);
			else msg.setup(30,GameManager.baseX,2+DataUtil.lineHeight);
		}
		msg.text = text;
		switch(msg.layout)
		{
			case 2:
				// x offset of every character of the message
				msg.cells = new short[text.length()][2];
				for(int i=0;i<msg.cells.length;i++)
				{
					// Each cell sits at baseX plus the width of the text before it. For example,
					// the third character is at baseX plus the width of the first two.
					msg.cells[i][0] = (short)(GameManager.baseX+Font.measure(text.substring(0,i)));
					msg.cells[i][1] = 0;
				}
				break;
			default:break;
		}
	}
	
	public static void playSound(int index)
	{
		// Ids below 100 are muted by musicMuted. Ids from 100 up are muted by soundMuted or when
		// musicEnabled is false.
		if(DataUtil.musicMuted&&index<100) return;
		if(DataUtil.soundMuted&&index>99) return;
		if(index>99&&!com.privozo.game.com.GameController.musicEnabled) return;
		com.privozo.game.com.GameController.soundManager.play(index);
	}
	public static void stopSound()
	{
		if(DataUtil.musicMuted) return;
		com.privozo.game.com.GameController.soundManager.initScreen();
	}
	public static void unloadSound(int index)
	{
		// Uses the same gating as playSound.
		if((DataUtil.musicMuted)&&index<100) return;
		if(DataUtil.soundMuted&&index>99) return;
		if(index>99&&!com.privozo.game.com.GameController.musicEnabled) return;
		com.privozo.game.com.GameController.soundManager.unload(index);
	}
	public static void stopMusic()
	{
		com.privozo.game.com.GameController.soundManager.onStop();
	}
	public static void resumeMusic()
	{
		com.privozo.game.com.GameController.soundManager.render();
	}
	public static void pauseMusic()
	{
		com.privozo.game.com.GameController.soundManager.update();
	}
	public static void releaseSound()
	{
		com.privozo.game.com.GameController.soundManager.onPause();
	}
	public static void playBackgroundSound()
	{
		if((DataUtil.musicMuted)) return;
		com.privozo.game.com.GameController.soundManager.stop(2);
	}
	
	public short gameMode;
	public short lastStage;
	public void onStageChange(int stage){}
	protected void onAction(int operation){}
	protected void onKey(int code){}
	protected void onTouch(int x,int y){}
	protected void onPress(int row,int column){}

	public void init(){}
	public void onDispose(){}
	protected void applyReward(int sceneId,int stage){}
	public void getNextWaveId(){}
	protected void getTableValue(int key,int seq){}
	protected void onUpdate(){}
	public void onDraw(Graphics g){}
	protected void onDrag(int offset,int mode){}
	public void advanceWave(){}
	public void onWaveCleared() {}
	
	public Vector pendingItems = new Vector();
	public boolean hasPending = false;
	public Screen uiLayer = new Screen();
	public short sceneIndex = 0;
	public short subMode = 0;
	public void drawPanel(Graphics g)
	{
		if(uiLayer!=null) uiLayer.paint(g);
	}
	public final void drawAll(Graphics g)
	{
		// The scene is drawn first, so the UI layer paints over it.
		onDraw(g);
		drawPanel(g);
	}
	public final void dispose()
	{
		// onDispose runs before the UI layer is released.
		onDispose();
		if(uiLayer!=null) uiLayer.release();
	}
	public void onSpriteRemoved(Entity sprite)
	{
	}

	/**
	 * One frame of the scene: its rules, then the scene and its UI layer drawn over it. Input
	 * reaches the top element of uiLayer, or, while uiLayer is empty, onPress (touch down), onDrag,
	 * onTouch (touch up), onKey and onAction (key down) and onRelease (key up), in logical
	 * coordinates.
	 */
	public void dispatch(Graphics g)
	{
		onUpdate();
		drawAll(g);
		if(msg!=null) msg.paint(g);
	}
	protected void onRelease(int code){}
	/** Called by each sprite attached to the scene on every animation step. */
	public void tick(){}
	/** Resumes the scene's music after sound is switched back on. */
	public void onIdle(){}
	public void refresh(){}
	public void onPurchase(){}
	public void handleMessage(){}
}
