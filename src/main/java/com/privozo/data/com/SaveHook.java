/*
 * Implements every unit hook as doing nothing, so a rules class overrides only what it needs. The
 * two queries default to never blocked and no damage, so a game that overrides nothing never
 * blocks and adds no damage.
 */
package com.privozo.data.com;

import com.privozo.data.EffectOverlay;
import com.privozo.engine.Entity;
import com.privozo.util.Graphics;

/**
 * Unit rules that change nothing; a game's rules class overrides the hooks it needs.
 */
public abstract class SaveHook implements FigureData {
   public void onLoad() {
   }

   public void onShow() {
   }

   public void onFrame() {
   }

   public void onUnitChange(EffectOverlay using) {
   }

   public void onDeath(EffectOverlay dead, EffectOverlay killer) {
   }

   public void onHit(EffectOverlay by, EffectOverlay target, int damage) {
   }

   public void onEntityRemoved(EffectOverlay by, Entity entity) {
   }

   public void onDrawEffect(Graphics graphics, EffectOverlay drawer) {
   }

   public void onDrawHud(Graphics graphics, EffectOverlay drawer, int x, int y) {
   }

   public void onSpawn(EffectOverlay target) {
   }

   public void onSelect(EffectOverlay target) {
   }

   public void onEnter(EffectOverlay target) {
   }

   public void onRelease(EffectOverlay target) {
   }

   public void onFinish(EffectOverlay target) {
   }

   /**
    * Never blocks unless a subclass says otherwise.
    */
   public boolean isBlocked() {
      return false;
   }

   /**
    * Zero damage unless a subclass computes some.
    */
   public int getDamage(EffectOverlay target) {
      return 0;
   }
}
