/*
 * Defines the hooks through which a game's own rules join the battle: loading, showing and each
 * frame, unit changes, deaths, hits, removed entities, drawing effects and the HUD, and a unit's
 * spawn, select, enter, release and finish. Two queries answer back: whether action is blocked and
 * how much damage a target takes. Only one implementation is active at a time, and SaveHook gives
 * empty defaults.
 */
package com.privozo.data.com;

import com.privozo.data.EffectOverlay;
import com.privozo.engine.Entity;
import com.privozo.util.Graphics;

/**
 * The per-game rules of a battle unit, called by EffectOverlay and the stage at the moments their
 * names give. EffectOverlay.figureImpl holds the one in use.
 */
public interface FigureData {
   void onLoad();

   void onShow();

   void onFrame();

   void onUnitChange(EffectOverlay using);

   /** dead has lost its last health; killer dealt the blow, or is null. */
   void onDeath(EffectOverlay dead, EffectOverlay killer);

   void onHit(EffectOverlay by, EffectOverlay target, int damage);

   void onEntityRemoved(EffectOverlay by, Entity entity);

   void onDrawEffect(Graphics graphics, EffectOverlay drawer);

   /** x, y: the unit's feet on the screen. */
   void onDrawHud(Graphics graphics, EffectOverlay drawer, int x, int y);

   void onSpawn(EffectOverlay target);

   void onSelect(EffectOverlay target);

   void onEnter(EffectOverlay target);

   void onRelease(EffectOverlay target);

   void onFinish(EffectOverlay target);

   /**
    * Answers whether the battle should hold back; the default in SaveHook is false.
    */
   boolean isBlocked();

   /**
    * Gives the damage for target; the default in SaveHook is 0.
    */
   int getDamage(EffectOverlay target);
}
