/*
 * Pairs a music id with its track; each control call does nothing while music is null.
 */
package com.privozo.util.com;

import com.badlogic.gdx.audio.Music;

/**
 * A music id and its libGDX track.
 */
public class MusicTrack {
	public int id;
	public Music music;

	public void play() {
		if (music != null) music.play();
	}

	public void pause() {
		if (music != null) music.pause();
	}

	public void setVolume(float volume) {
		if (music != null) music.setVolume(volume);
	}
}
