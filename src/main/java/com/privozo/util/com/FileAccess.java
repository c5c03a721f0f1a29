package com.privozo.util.com;

/**
 * File access behind FileUtil. A name starting with '/' is a read-only asset of the game; any other
 * name is one of the game's own files in its private storage.
 */
public interface FileAccess {
	/** The whole file, or null when it does not exist or cannot be read. */
	byte[] read(String name);

	/** Replaces the game's own file name with data (null writes an empty file). */
	void write(String name, byte[] data);
}
