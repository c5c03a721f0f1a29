/*
 * Routes reads and writes by name to a FileAccess, creating JFile_Gdx on first use when none was
 * set. It also maps resource paths to asset paths, swaps a sound path's extension, reports clamped
 * loading progress and loads PNG images through ImageData_Gdx. pack and unpack pass save data
 * through as it is.
 */
package com.privozo.util;

import com.privozo.data.Frame;
import com.privozo.data.ImageData_Gdx;
import com.privozo.util.com.FileAccess;
import com.privozo.util.com.JFile_Gdx;

/**
 * File access for the game. A name starting with '/' is an asset ("/cha.dat", "/box/1.png");
 * any other name is one of the game's own files in private storage (storagePrefix + name, e.g.
 * "08xjh"), kept across restarts.
 */
public final class FileUtil {
	/** The platform's file access, set by GameControl_Gdx; JFile_Gdx when read before that. */
	public static FileAccess impl = null;
	/** A second record store loaded by name ("com.iptv.IptvRecords", absent in this build). */
	public static FileAccess backup = null;
	/** Loading progress 0..100, see getProgress. */
	public static int progress = 0;

	private static FileAccess access() {
		// A value assigned to impl later replaces this default for every call after that.
		if (impl == null) {
			impl = new JFile_Gdx();
		}
		return impl;
	}

	/** The whole file, or null when it does not exist. */
	public static byte[] readBytes(String name) {
		return access().read(name);
	}

	/** Replaces the game's own file name with data. */
	public static void save(String name, byte[] data) {
		access().write(name, data);
	}

	/** Save files are stored as they are. */
	public static byte[] pack(byte[] data) {
		// pack and unpack both return their input, so data saved with pack reads back unchanged
		// through unpack.
		return data;
	}

	public static byte[] unpack(byte[] data) {
		return data;
	}

	/** The asset path of a resource, without a leading '/' ("/music/1.mp3" gives "music/1.mp3"). */
	public static String getPath(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/** The same sound in the other format: .mp3 and .ogg swapped. */
	public static String getAlternatePath(String path) {
		path = getPath(path);
		// Example: "/music/1.mp3" gives "music/1.ogg", and other extensions come back with only
		// the slash removed.
		if (path.endsWith(".mp3")) {
			return path.substring(0, path.length() - 4) + ".ogg";
		}
		if (path.endsWith(".ogg")) {
			return path.substring(0, path.length() - 4) + ".mp3";
		}
		return path;
	}

	/**
	 * Progress of the current loading step, 0..100: DataLoader.selectStage sets it to 0 and each
	 * resource preloaded after that adds one.
	 */
	public static int getProgress() {
		// Example: 130 preloaded resources still report 100, and a negative value reports 0.
		return Math.max(0, Math.min(100, progress));
	}

	/** The PNG asset at path as an image, or null when there is none. */
	public static Frame loadImage(String path) {
		return ImageData_Gdx.load(path);
	}
}
