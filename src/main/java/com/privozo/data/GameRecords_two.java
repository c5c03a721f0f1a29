/*
 * Saves and restores one game slot under a key built from the storage prefix and the index 11.
 * save joins, in order, the stage handler as a short, the encoded data record, the encoded hero
 * scene and two length-prefixed short arrays from SpriteTable.slots, then packs and stores the
 * bytes. load unpacks them, and restoreGame reads the same layout in the same order, using
 * DataCodec.offset to find where each variable-length part ends. It then rebuilds the hero,
 * restores the slot arrays and picks the stage.
 */
package com.privozo.data;

import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.com.GameController;
import com.privozo.util.FileUtil;
import com.privozo.util.DataUtil;

import java.util.Vector;

public class GameRecords_two extends com.privozo.data.com.SaveData {
   /**
    * Stays -1 until restoreGame takes the table-based stage branch, which stores the level it
    * loaded.
    */
   public static int lastSavedLevel = -1;

   @Override
   public final void save() {
      Vector chunks = new Vector();
      // restoreGame depends on this order: the handler at byte 0, the record from byte 2, then the
      // scene.
      chunks.addElement(DataUtil.shortToBytes(GameData.stage.handler));
      chunks.addElement(DataCodec.encodeRecord(GameData.data));
      chunks.addElement(DataCodec.encodeScene(GameData.hero));
      if(SpriteTable.slots != null) {
         chunks.addElement(DataUtil.shortToBytes(SpriteTable.slots[0].length));

         int i;
         for(i = 0; i < SpriteTable.slots[0].length; ++i) {
            chunks.addElement(DataUtil.shortToBytes(SpriteTable.slots[0][i]));
         }

         chunks.addElement(DataUtil.shortToBytes(SpriteTable.slots[1].length));

         for(i = 0; i < SpriteTable.slots[1].length; ++i) {
            chunks.addElement(DataUtil.shortToBytes(SpriteTable.slots[1][i]));
         }
      } else {
         // Without a slot table both arrays are saved empty, as restoreGame reads two counts.
         chunks.addElement(DataUtil.shortToBytes(0));
         chunks.addElement(DataUtil.shortToBytes(0));
      }

      byte[] result = null;

      int index;
      for(index = 0; index < chunks.size(); ++index) {
         result = DataUtil.concat(result, (byte[])chunks.elementAt(index));
      }

      // Packed here, and unpacked again by load.
      byte[] compressed = FileUtil.pack(result);
      System.out.println("保存关卡=" + GameData.data.bytes[2]);
      FileUtil.save("kg" + GameController.storagePrefix + "x" + 11, compressed);
   }

   @Override
   public final GameData load() {
      byte[] raw = FileUtil.readBytes("kg" + GameController.storagePrefix + "x" + 11);
      // A missing slot returns null instead of a game.
      return raw == null?null:restoreGame(FileUtil.unpack(raw));
   }

   @Override
   public final boolean isValid(int fileIndex) {
      // Index 11 is the one index this class saves under.
      return fileIndex == 11;
   }

   private static GameData restoreGame(byte[] b) {
      GameData game;
      // use the platform-specific game class when it can be loaded
      if(GameController.saveState == 1) {
         Object o = GameController.loadClassByName("com.iptv.IptvGame");
         if(o != null) {
            game = (GameData)o;
            // The sound reference is set only on the loaded class instance.
            game.soundRef = GameManager.getInstance().sound;
         } else {
            game = new GameData();
         }
      } else {
         game = new GameData();
      }

      game.init();
      GameData.prepare();
      // Offsets after the record come from DataCodec.offset, which each read call leaves at the
      // end of what it consumed.
      short handlerIdx = DataUtil.readShortBE(b, 0);
      GameData.data = DataCodec.readRecord(b, 2);
      // In saveState 1, saved levels of 28 and above load as 28; for example, 30 becomes 28.
      if(GameController.saveState == 1 && GameData.data.bytes[2] >= 28) {
         GameData.data.bytes[2] = 28;
      }

      System.out.println("读取关卡=" + GameData.data.bytes[2]);
      EffectOverlay player = DataCodec.readScene(b, DataCodec.offset);
      // The CONTROLLED byte is saved before reset and written back afterwards, so its saved value
      // survives the reset.
      byte isControlled = DataUtil.getByteAt(player.flags, EffectOverlay.CONTROLLED);
      player.reset();
      DataUtil.setByteAt(player.flags, EffectOverlay.CONTROLLED, isControlled);
      GameData.hero = player;
      MyGame.refreshSkills(player, true);
      int offset = DataCodec.offset;
      SpriteTable.slots = new short[2][1];
      int e1Count = DataUtil.readShortBE(b, offset);
      SpriteTable.slots[0] = new short[e1Count];
      offset += 2;

      int idx;
      for(idx = 0; idx < e1Count; ++idx) {
         SpriteTable.slots[0][idx] = DataUtil.readShortBE(b, offset);
         offset += 2;
      }

      // The count variable is reused for the second array's length.
      e1Count = DataUtil.readShortBE(b, offset);
      SpriteTable.slots[1] = new short[e1Count];
      offset += 2;

      for(idx = 0; idx < e1Count; ++idx) {
         SpriteTable.slots[1][idx] = DataUtil.readShortBE(b, offset);
         offset += 2;
      }

      // When bytes[0] is 2, the stage comes from the saved handler and the marker is cleared.
      // Otherwise it comes from column 0 of row level-1 of table 141, so level 3 reads rows[2][0].
      // In screenMode 2 the level is replaced by MyGame.startLevel first.
      if(GameData.data.bytes[0] == 2) {
         GameData.setStage(handlerIdx);
         GameData.data.bytes[0] = 0;
      } else {
         short[][] rows = DataLoader.loadRecord(141).table;
         if(GameController.screenMode == 2) {
            GameData.data.bytes[2] = (byte)MyGame.startLevel;
         }

         lastSavedLevel = GameData.data.bytes[2];
         GameData.setStage(rows[GameData.data.bytes[2] - 1][0]);
         if(GameController.screenMode == 2) {
            GameData.data.bytes[0] = 0;
         }
      }

      return game;
   }
}
