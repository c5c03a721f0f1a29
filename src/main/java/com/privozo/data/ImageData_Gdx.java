/*
 * Turns PNG assets into Frame objects for the libGDX build and sizes square glyph textures. The
 * enabled flag only records that images are libGDX textures; load itself never checks it.
 */
package com.privozo.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.privozo.util.com.JFile_Gdx;

/**
 * Loads PNG assets into textures for the libGDX build.
 */
public class ImageData_Gdx {
    /** Set by MyActivity: images are libGDX textures. */
    public static boolean enabled = false;

    /** The smallest power of two at least n (textures of glyphs are built square at this size). */
    public static int textureSize(int n) {
        // Doubling from 1 gives the first power of two not below n: n = 5 steps 1, 2, 4, 8 and
        // returns 8, while any n of 1 or less returns 1.
        int size = 1;
        while (size < n) {
            size <<= 1;
        }
        return size;
    }

    /** The PNG asset at path ("/box/1.png" or "img/3.png") as a Frame, or null when there is none. */
    public static Frame load(String path) {
        FileHandle file = JFile_Gdx.getFileHandle(path);
        // A missing asset gives null, so no Texture is built from a file that is not there.
        if (!file.exists()) {
            return null;
        }
        return new Frame(new Texture(file));
    }
}
