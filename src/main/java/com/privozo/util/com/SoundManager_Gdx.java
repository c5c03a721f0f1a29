/*
 * Plays background music and sound effects through libGDX audio, or forwards the calls to a
 * delegate created by class name in onStart when that class loads. Ids below 100 are looping music
 * tracks kept in the static musicList, and ids from 100 up are SoundClip effects kept in
 * soundList; each id is loaded once and then reused. The lists, volume and firstInit are static,
 * so all instances share them. onStart has to run before the other calls for the delegate to take
 * over, and onDestroy disposes and clears everything.
 */
package com.privozo.util.com;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.files.FileHandle;
import com.privozo.game.com.GameController;
import com.privozo.util.FileUtil;
import com.privozo.util.GameScreen;

import java.util.Hashtable;
import java.util.Vector;

public class SoundManager_Gdx extends GameScreen {
	/**
	 * Shared level, changed in steps of 0.05 and applied to music tracks; new clips take it when
	 * they are created.
	 */
	public static float volume = 1;
	public static Vector musicList = new Vector();
	/**
	 * Maps each effect file path to its FileHandle, filled on the first play of that effect.
	 */
	public static Hashtable soundPaths = new Hashtable();
	/**
	 * Cleared after the audio device is made on the first play without a delegate, so the device
	 * is created once for all instances.
	 */
	public static boolean firstInit = true;
	public static Vector soundList = new Vector();
	/** The music and effect files are mp3 (as MySoundPlayer opens them). */
	public static boolean useOgg = false;
	/**
	 * Checked after useOgg, so with both flags set the .mp3 path wins.
	 */
	public static boolean useMp3 = true;
	AudioDevice audioDevice;
	public GameScreen delegate = null;

	@Override
	public final void onStart() {
		// A null result leaves delegate unset, and this object then plays audio itself.
		Object myobj = GameController.loadClassByName("com.privozo.android.MySoundPlayer");
		if (myobj != null) {
			this.delegate = (GameScreen)myobj;
			delegate.onStart();
		}
	}

	@Override
	public final void onStop() {
		if (this.delegate != null) {
			this.delegate.onStop();
		} else {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				if (m.music != null) {
					m.music.play();
				}
				i++;
			}
		}

	}

	@Override
	public final void play(int soundType) {
		if (this.delegate == null) {
			if (firstInit) {
				audioDevice = Gdx.app.getAudio().newAudioDevice(44100, false);
				firstInit = false;
			}
			if (soundType < 100) {
				int i = 0;
				while (i < musicList.size()) {
					MusicTrack m = (MusicTrack) musicList.elementAt(i);
					// A track already in the list is played again rather than reloaded.
					if (m.id == soundType) {
						m.play();
						return;
					}
					i += 1;
				}
				MusicTrack newTrack = new MusicTrack();
				// The path comes from the id: with the current flags, id 3 gives /music/3.mp3 and
				// id 105 gives /music/105.mp3.
				String musicPath = "/music/"+soundType+".wav";
				if(useOgg) musicPath="/music/"+soundType+".ogg";
				if(useMp3) musicPath="/music/"+soundType+".mp3";
				newTrack.id = soundType;
				FileAccess fileAccess = FileUtil.impl;
				FileHandle fHandle = JFile_Gdx.getFileHandle(musicPath);
				newTrack.music = Gdx.audio.newMusic(fHandle);
				// A new track loops and starts at the shared volume before it is stored.
				newTrack.music.setLooping(true);
				newTrack.setVolume(volume);
				newTrack.play();
				musicList.addElement(newTrack);
			}else{
				String musicPath = "/music/"+soundType+".wav";
				if(useOgg) musicPath="/music/"+soundType+".ogg";
				if(useMp3) musicPath="/music/"+soundType+".mp3";
				if(soundPaths.get(musicPath)==null){
					FileAccess fileAccess = FileUtil.impl;
					FileHandle fHandle = JFile_Gdx.getFileHandle(musicPath);
					soundPaths.put(musicPath, fHandle);
				}
				int i = 0;
				while (i < soundList.size()) {
					SoundClip m = (SoundClip) soundList.elementAt(i);
					if (m.id == soundType) {
						// An existing clip replays through play() without the shared volume; only
						// a new clip is started with it.
						if(m.sound!=null)m.sound.play();
						return;
					}
					i += 1;
				}
				SoundClip newTrack = new SoundClip();
				newTrack.id = soundType;
				FileAccess fileAccess = FileUtil.impl;
				FileHandle fHandle = JFile_Gdx.getFileHandle(musicPath);
				newTrack.sound = Gdx.audio.newSound(fHandle);
				newTrack.volume = volume;
				if(newTrack.sound!=null)newTrack.sound.play(newTrack.volume);
				soundList.addElement(newTrack);
			}
		} else {
			this.delegate.play(soundType);
		}

	}

	@Override
	public final void unload(int soundType) {
		// Only musicList is searched, so an effect id finds nothing and the call does nothing.
		if (this.delegate == null) {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				if (m.id == soundType) {
					// Pauses, frees and forgets the track, so the next play of this id loads it anew.
					m.pause();
					if (m.music != null)
						m.music.dispose();
					musicList.removeElementAt(i);
					return;
				}
				i += 1;
			}
		} else {
			this.delegate.unload(soundType);
		}
	}

	@Override
	public final void stop(int soundType) {
		if (this.delegate == null) {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				if (m.id == soundType) {
					// Stopping only pauses the track and keeps it in musicList, so the next play
					// of this id reuses it.
					m.pause();
					return;
				}
				i += 1;
			}
		} else {
			this.delegate.stop(soundType);
		}
	}

	@Override
	public final void volumeDown() {
		if (this.delegate != null) {
			this.delegate.volumeDown();
		} else {
			// The check comes before the step, so any positive volume is lowered once more; for
			// example, 1.0 becomes 0.95.
			if (volume <= 0) {
				return;
			}
			volume -= 0.05F;
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack o = (MusicTrack) musicList.elementAt(i);
				o.setVolume(volume);
				i += 1;
			}
		}
	}

	@Override
	public final void volumeUp() {
		if (this.delegate != null) {
			this.delegate.volumeUp();
		} else {
			// Only a volume above 1 blocks the step, so from exactly 1 one more step gives 1.05.
			if (volume > 1) {
				return;
			}
			volume += 0.05F;
			int i = 0;
			// Only music tracks are updated, and clips are not touched.
			while (i < musicList.size()) {
				MusicTrack o = (MusicTrack) musicList.elementAt(i);
				o.setVolume(volume);
				i += 1;
			}
		}
	}

	@Override
	public final void update() {
		if (this.delegate != null) {
			this.delegate.update();
		}
	}

	@Override
	public final void onResume() {
		if (this.delegate != null) {
			this.delegate.onResume();
		} else {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				m.pause();
				i += 1;
			}
		}

	}

	@Override
	public final void onPause() {
		if (this.delegate != null) {
			this.delegate.onPause();
		} else {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				m.pause();
				i += 1;
			}
		}
	}

	@Override
	public final void render() {
		if (this.delegate != null) {
			this.delegate.render();
		} else {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				m.pause();
				i += 1;
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (this.delegate == null) {
			int i = 0;
			while (i < musicList.size()) {
				MusicTrack m = (MusicTrack) musicList.elementAt(i);
				// Stops and frees all music and all clips, and empties the shared lists.
				if (m.music != null) {
					m.music.stop();
					m.music.dispose();
				}
				i += 1;
			}
			musicList.removeAllElements();
			i = 0;
			while (i < soundList.size()) {
				SoundClip c = (SoundClip) soundList.elementAt(i);
				if (c.sound != null)
					c.sound.dispose();
				i += 1;
			}
			soundList.removeAllElements();
		} else {
			delegate.onDestroy();
		}
	}
}
