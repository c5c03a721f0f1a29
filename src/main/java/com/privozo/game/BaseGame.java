/*
 * Abstract hooks that GameData calls. Each frame runs onUpdate, then the field when the phase
 * allows, then onTick; onDraw comes after the stage is drawn. A key press reaches onKey and then
 * onAction with the same code, a release reaches onRelease, and a lifted touch reaches onTouchUp
 * without coordinates. GameData.init sets sound and the element stack right after building the
 * rules.
 */
package com.privozo.game;

import com.privozo.data.EffectOverlay;
import com.privozo.engine.Entity;
import com.privozo.ui.Screen;
import com.privozo.util.Graphics;

/**
 * The rules of a battle, driven by the GameData scene that holds them.
 */
public abstract class BaseGame {
   /** The scene holding these rules. */
   public Sound sound = null;

   /** A new battle: fresh record arrays. */
   public abstract void onStart();

   /** A wave begins on the freshly set up stage. */
   public abstract void onEnter(boolean firstEnter);

   /** One frame of the rules. */
   public abstract void onUpdate();

   /** The battle's display over the stage. */
   public abstract void onDraw(Graphics g);

   /**
    * Receives the entries of GameData.messages one at a time, oldest first.
    */
   public abstract void onMessage(Object message);

   public abstract void onKey(int key);

   public abstract void onAction(int keyCode);

   public abstract void onRelease(int key);

   public abstract void onPress(int x, int y);

   public abstract void onDrag(int x, int y);

   public abstract void onTouchUp();

   /** A unit has left the field. */
   public abstract void onSpriteRemoved(EffectOverlay unit);

   /** A sprite attached to the scene has played its loops. */
   public abstract void onEntityDone(Entity entity);

   /** The scene's element stack. */
   public abstract void setScreen(Screen screen);

   /** Starts the wave's intro; false when the wave already runs. */
   public abstract boolean beginWave();

   public abstract boolean canExit();

   public abstract boolean isPlaying();

   /** The battle is closed: the field is emptied. */
   public abstract void onClear();

   public abstract void onTick();

   public abstract void playStart();

   public abstract void onHide();

   public abstract void onShow();
}
