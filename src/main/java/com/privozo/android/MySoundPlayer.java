/*
 * Plays game sounds on one of two paths chosen by id. Ids below 100 each get a SoundEffect, built
 * from an asset descriptor, kept in activeSounds and reused. Ids of 100 and up are preloaded into
 * a SoundPool in onStart from the list given by com.privozo.util.SoundList, then played by sample
 * id. Both paths load /music/<id>.mp3 through openAssetDescriptor and cache descriptors in
 * descriptorCache. Volumes are stream volume indexes divided by maxVolume into gains from 0 to 1.
 * onStart needs MyAndroid.init to have run, because it reads currentActivity and assetManager. All
 * state except soundsLoaded is static.
 */
package com.privozo.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.privozo.game.com.GameController;
import com.privozo.util.DataUtil;
import com.privozo.util.FileUtil;
import com.privozo.util.GameScreen;
import com.privozo.util.com.SoundListProvider;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MySoundPlayer extends GameScreen {
	/**
	 * Maximum number of simultaneous SoundPool streams.
	 */
	private static int maxStreams = 7;

	public static float leftVolume = 5;
	public static float rightVolume = 5;
	public static Vector activeSounds = new Vector();
	public static Hashtable descriptorCache = new Hashtable();
	public static SoundPool soundPool = null;
	/**
	 * Stays null until onStart finds a sound list, and gates the path for ids of 100 and up.
	 */
	private static HashMap soundIds = null;
	/** Game id to the stream id of its last SoundPool play, which stop takes. */
	private static HashMap streamIds = new HashMap();
	/** leftVolume and rightVolume are stream volume indexes; gains are index / maxVolume. */
	private static float maxVolume = 15;
	public boolean soundsLoaded = false;

	private static AssetFileDescriptor openAssetDescriptor(String resourcePath) {
		AssetFileDescriptor descriptor = null;
		try {
			String path = FileUtil.getPath(resourcePath);

			// Asset paths are relative, so a leading slash is dropped: /music/3.mp3 becomes
			// music/3.mp3.
			if (path.charAt(0) == '/') {
				path = path.substring(1);
			}

			// A failure here is swallowed so the alternate path gets tried. A failure there is
			// printed, and null is returned.
			try {
				descriptor = MyAndroid.assetManager.openFd(path);
			} catch (Exception e) {
			}

			if (descriptor == null) {
				path = FileUtil.getAlternatePath(resourcePath);

				if (path.charAt(0) == '/') {
					path = path.substring(1);
				}

				descriptor = MyAndroid.assetManager.openFd(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return descriptor;
	}

	private static AssetFileDescriptor getSoundDescriptor(int id) {
		AssetFileDescriptor afd = (AssetFileDescriptor) descriptorCache
				.get(new Integer(id));

		if (afd == null) {
			// Both branches build the same path. Ids of 100 or more return null without caching
			// until soundIds is loaded.
			if (id < 100) {

				afd = openAssetDescriptor(new StringBuilder("/music/").append(
						id).append(".mp3").toString());
			} else {
				if (soundIds == null) {
					return null;
				}
				afd = openAssetDescriptor(new StringBuilder("/music/").append(
						id).append(".mp3").toString());
			}
			descriptorCache.put(new Integer(id), afd);
		}

		return afd;
	}

	@Override
	public final void onStart() {
		if (soundIds == null) {
			int[] sounds = null;

			Object obj = GameController
					.loadClassByName("com.privozo.util.SoundList");

			if (obj != null) {
				sounds = ((SoundListProvider) obj).getSoundIds();
			}

			AudioManager audioManager = ((AudioManager) MyAndroid.currentActivity
					.getSystemService(Context.AUDIO_SERVICE));
			// The device's real maximum index replaces the default 15, so a full stream gives a
			// gain of 1.0. For example, with maximum 15, index 7 gives 0.467.
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
			// A muted music stream falls back to index 5 so gains are not zero. For example, 5/15
			// gives 0.33.
			if( audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				leftVolume = 5;
				rightVolume = 5;
			} else {
				leftVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				rightVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);	
			}

			// With no list, soundIds stays null, so each later onStart call repeats this block.
			if (sounds != null) {
				soundIds = new HashMap();

				soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC,
						0);

				for (int i = 0; i < sounds.length; i++) {
					// Keys are game ids and values are the sample ids that play needs; 100
					// is the load priority argument.
					soundIds.put(sounds[i],
							soundPool.load(getSoundDescriptor(sounds[i]), 100));
				}
			}

			soundsLoaded = true;
		}
	}

	@Override
	public final void play(int id) {
		if (id < 100) {
			SoundEffect se = null;

			// Linear search; each id keeps at most one SoundEffect.
			for (int i = 0; i < activeSounds.size(); i++) {
				se = (SoundEffect) activeSounds.elementAt(i);

				if (se.soundId == id) {
					se.play();

					return;
				}
			}

			se = new SoundEffect(id, getSoundDescriptor(id));
			// Volume is set only when the effect is created. Reused effects keep the gains that
			// volumeDown and volumeUp last applied.
			se.setVolume(leftVolume / maxVolume, rightVolume / maxVolume);
			se.prepare();
			se.play();

			activeSounds.add(se);
		} else {
			// Ids missing from the loaded list are ignored. The arguments give priority 1, loop 0
			// (play once) and rate 1. The stream id is stored under the game id, replacing any
			// earlier one.
			if (soundIds != null && soundIds.get(id) != null) {
				streamIds.put(id, soundPool.play(((Integer) soundIds.get(id)).intValue(),
						leftVolume / maxVolume, rightVolume / maxVolume, 1, 0, 1));
			}
		}
	}

	@Override
	public final void stop(int id) {
		// Stops the effect but keeps it for reuse.
		if (id < 100) {
			SoundEffect se = null;

			for (int i = 0; i < activeSounds.size(); i++) {
				se = (SoundEffect) activeSounds.elementAt(i);

				if (se.soundId == id) {
					se.stop();

					return;
				}
			}
		}
	}

	@Override
	public final void unload(int id) {
		// Removing the effect makes the next play build a fresh one. Ids of 100 and up are not
		// unloaded here.
		if (id < 100) {
			SoundEffect se = null;

			for (int i = 0; i < activeSounds.size(); i++) {
				se = (SoundEffect) activeSounds.elementAt(i);

				if (se.soundId == id) {
					se.stop();
					se.release();

					activeSounds.removeElementAt(i);

					return;
				}
			}
		}
	}

	@Override
	public final void update() {
		if (soundIds != null && soundsLoaded) {
			// Stops the last stream of every SoundPool id played so far. Entries stay in streamIds
			// afterwards.
			Iterator itr = streamIds.keySet().iterator();

			while (itr.hasNext()) {
				Integer key = (Integer) itr.next();
				int sound = ((Integer) streamIds.get(key)).intValue();

				soundPool.stop(sound);
			}
		}
	}

	@Override
	public final void render() {
		// Stops every active effect but keeps it for reuse.
		for (int i = 0; i < activeSounds.size(); i++) {
			SoundEffect se = (SoundEffect) activeSounds.elementAt(i);

			se.stop();
		}
	}

	@Override
	public final void onPause() {
		SoundEffect se = null;

		// onResume runs the same stops, so nothing restarts on resume.
		for (int i = 0; i < activeSounds.size(); i++) {
			se = (SoundEffect) activeSounds.elementAt(i);

			se.stop();
		}

		if (soundIds != null && soundsLoaded) {
			Iterator itr = streamIds.keySet().iterator();

			while (itr.hasNext()) {
				Integer key = (Integer) itr.next();
				int sound = ((Integer) streamIds.get(key)).intValue();

				soundPool.stop(sound);
			}
		}
	}

	@Override
	public final void onResume() {
		SoundEffect se = null;

		for (int i = 0; i < activeSounds.size(); i++) {
			se = (SoundEffect) activeSounds.elementAt(i);

			se.stop();
		}

		if (soundIds != null && soundsLoaded) {
			Iterator itr = streamIds.keySet().iterator();

			while (itr.hasNext()) {
				Integer key = (Integer) itr.next();
				int sound = ((Integer) streamIds.get(key)).intValue();

				soundPool.stop(sound);
			}
		}
	}

	@Override
	public final void onStop() {
		// Active effects are not paused while DataUtil.musicMuted is set.
		if (!DataUtil.musicMuted) {
			SoundEffect se = null;

			for (int i = 0; i < activeSounds.size(); i++) {
				se = (SoundEffect) activeSounds.elementAt(i);

				se.pause();
			}
		}
	}

	@Override
	public final void onDestroy() {
		SoundEffect se = null;

		for (int i = 0; i < activeSounds.size(); i++) {
			se = (SoundEffect) activeSounds.elementAt(i);

			// After release, the list is cleared so no released player is reused.
			se.reset();
			se.release();
		}

		activeSounds.removeAllElements();
	}

	@Override
	public final void volumeDown() {
		AudioManager audioManager = ((AudioManager) MyAndroid.currentActivity
				.getSystemService(Context.AUDIO_SERVICE));

		// FLAG_SHOW_UI shows the system volume panel. The new index is read back into both
		// channels.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		leftVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		rightVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Below index 2, active effects keep their previous gains. For example, lowering to 1
		// leaves them unchanged.
		if (leftVolume < 2) {

		} else {
			for (int i = 0; i < activeSounds.size(); i++) {
				SoundEffect se = (SoundEffect) activeSounds.elementAt(i);

				se.setVolume(leftVolume / maxVolume, rightVolume / maxVolume);
			}
		}
	}

	@Override
	public final void volumeUp() {
		AudioManager audioManager = ((AudioManager) MyAndroid.currentActivity
				.getSystemService(Context.AUDIO_SERVICE));

		if( audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 1) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		// This local hides the static maxVolume, so gains here use the freshly read maximum.
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		leftVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		rightVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		System.out.println("setDown leftValume=" + leftVolume);
		// Once the index reaches the stream maximum, active effects are not updated.
		if (leftVolume >= maxVolume) {

		} else {
			for (int i = 0; i < activeSounds.size(); i++) {
				SoundEffect se = (SoundEffect) activeSounds.elementAt(i);

				se.setVolume(leftVolume / maxVolume, rightVolume / maxVolume);
			}
		}
	}
}
