/*
 * Resolves game file names to libGDX handles. Names starting with a slash read the packaged
 * assets, and all other names read and write local storage. read turns a missing file or any
 * exception into null.
 */
package com.privozo.util.com;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * FileAccess on libGDX: assets through Gdx.files.internal, the game's own files through
 * Gdx.files.local (the app's private storage). Loaded by class name, so it keeps a public no-arg
 * constructor.
 */
public class JFile_Gdx implements FileAccess {

	/** The asset at path; a leading '/' is dropped ("/music/1.mp3" is the asset "music/1.mp3"). */
	public static FileHandle getFileHandle(String path) {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return Gdx.files.internal(path);
	}

	@Override
	public byte[] read(String name) {
		try {
			FileHandle file = name.startsWith("/") ? getFileHandle(name) : Gdx.files.local(name);
			return file.exists() ? file.readBytes() : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void write(String name, byte[] data) {
		// The false flag overwrites the file instead of appending to it.
		Gdx.files.local(name).writeBytes(data == null ? new byte[0] : data, false);
	}
}
