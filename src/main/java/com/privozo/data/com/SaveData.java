/*
 * Sets out how a game is stored: implementations write the running battle, rebuild a battle scene
 * from the file, and say which file indexes belong to them.
 */
package com.privozo.data.com;

import com.privozo.game.GameData;

/**
 * Keeps a game in a file: save writes the running battle, load builds a battle scene from the file
 * (null when there is none), isValid tells whether a file index belongs to this save.
 */
public abstract class SaveData {
   public abstract void save();

   public abstract GameData load();

   public abstract boolean isValid(int fileIndex);
}
