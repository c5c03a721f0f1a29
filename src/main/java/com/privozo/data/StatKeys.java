/*
 * Maps the shop's four reward types onto the hero's stat slots. Each constant reuses an index from
 * EffectOverlay, so a change there moves the stat shown here.
 */
package com.privozo.data;

/**
 * The hero's stats the equipment shop shows, one per reward type 0..3: STAT_LEVEL, STAT_POWER and
 * STAT_RANK index EffectOverlay.values, BONUS_RATE its flags.
 */
public final class StatKeys {
   public static final int STAT_LEVEL = EffectOverlay.DAMAGE;
   public static final int STAT_POWER = EffectOverlay.MAX_HP;
   public static final int BONUS_RATE = EffectOverlay.BONUS_STAT;
   public static final int STAT_RANK = EffectOverlay.EXTRA_STAT;
}
