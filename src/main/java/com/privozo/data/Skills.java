/*
 * Applies a skill's effect kind and power from a unit to the units around it on the stage, telling
 * sides apart by unit type.
 */
package com.privozo.data;

import com.privozo.game.GameData;

import java.util.Vector;

/**
 * Skill effects, each reaching the units within range pixels of the one using it.
 */
public final class Skills {
   public static int range = 150;

   /**
    * kind 1: power damage to each opponent; 2: heals its own side by power percent of their
    * health; 3: stuns each opponent; 4: heals the unit itself by power; 5: power percent of the
    * unit's health as damage to each opponent.
    */
   public static void apply(EffectOverlay unit, byte kind, int power) {
      // The loop walks a copy, so hits or heals that change the stage's list do not upset it.
      Vector units = (Vector) GameData.stage.units.clone();
      // Kind 4 affects only the user, so the range loop is skipped.
      if (kind == 4) {
         unit.heal(power);
         return;
      }
      for (int i = 0; i < units.size(); i++) {
         EffectOverlay other = (EffectOverlay) units.elementAt(i);
         // Range is measured from the user's x to the near edge of the other: at 100 and 260 with
         // width 40 the gap is 160 - 20 = 140, inside 150; dead units are skipped.
         if (Math.abs(other.x - unit.x) - other.getWidth() / 2 > range || other.flags[EffectOverlay.DEATH_STATE] != 0) {
            continue;
         }
         if (other.getType() == unit.getType()) {
            if (kind == 2) {
               // Healing is a share of each ally's own maximum: 25 percent of 400 heals 100.
               other.heal(other.values[EffectOverlay.MAX_HP] * power / 100);
            }
         } else if (kind == 1) {
            other.hit(unit, power);
         } else if (kind == 3 && other.flags[EffectOverlay.STATUS] != 1) {
            other.setState((byte) 6);
         } else if (kind == 5) {
            // Damage scales with the user's maximum health, not the target's: 10 percent of 500
            // deals 50.
            other.hit(unit, unit.values[EffectOverlay.MAX_HP] * power / 100);
         }
      }
   }
}
