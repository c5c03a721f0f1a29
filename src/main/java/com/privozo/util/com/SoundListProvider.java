/*
 * A single-method source of effect ids, implemented by SoundList.
 */
package com.privozo.util.com;

/**
 * Lists the effect ids (100 and up) to load into the sound pool.
 */
public interface SoundListProvider {
	int[] getSoundIds();
}
