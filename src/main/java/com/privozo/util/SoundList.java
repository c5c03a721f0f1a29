/*
 * Supplies a fixed list of effect ids; getSoundIds returns the shared static array itself, so a
 * caller that changes it changes the list.
 */
package com.privozo.util;

import com.privozo.util.com.SoundListProvider;

/**
 * The effect ids the game plays, loaded into the sound pool by MySoundPlayer.
 */
public class SoundList implements SoundListProvider {
	public static final int[] SOUND_IDS = {101, 102, 105, 107, 108, 109, 111, 112, 113, 114, 115,
			116, 118, 119, 120, 121, 122, 123, 124, 126, 127, 424, 425, 427, 428};

	@Override
	public int[] getSoundIds() {
		return SOUND_IDS;
	}
}
