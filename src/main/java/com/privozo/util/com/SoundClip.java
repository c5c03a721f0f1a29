/*
 * A plain holder with public fields and no behaviour of its own.
 */
package com.privozo.util.com;

import com.badlogic.gdx.audio.Sound;

/**
 * An effect id, its libGDX sound and the volume it plays at.
 */
public class SoundClip {
	public int id;
	public Sound sound;
	public float volume;
}
