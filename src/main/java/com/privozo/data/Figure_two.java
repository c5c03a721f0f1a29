/*
 * Reacts to engine events for a unit by reading and writing the byte, short and int slots of an
 * EffectOverlay's flags, values and stats arrays through DataUtil. Nearly every hook branches on
 * GameController.saveState, which picks sounds, spawn positions, animations, HUD offsets and
 * dispatched commands. onDeath sets the death state and either restarts the unit or moves it to
 * state 9. onHit drives boss wound animations, hero experience and level-ups, and stun rolls.
 * moveEffect and hpBarEffect are effect entities that the draw hooks create on first use and then
 * animate on tick counts.
 */
package com.privozo.data;

import com.privozo.engine.Entity;
import com.privozo.engine.Stage;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;
import com.privozo.util.DataUtil;

import java.util.Vector;

/**
 * Handles unit events for this figure. Most branches depend on GameController.saveState being 0
 * or 1.
 */
public class Figure_two extends com.privozo.data.com.SaveHook {
   /**
    * Created from entity 274 by onDrawEffect on the first frame the hero has a target, and drawn
    * from the next frame on. Once set it is never cleared; onDrawEffect and onRelease only call
    * setPending(0) on it.
    */
   public Entity moveEffect = null;
   
   /**
    * Created from entity 275 on the first onDrawHud call for the living hero in saveState 0. It
    * advances one frame every fourth tick.
    */
   public Entity hpBarEffect = null;

   @Override
   public final void onLoad() {
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onFrame() {
   }

   @Override
   public final void onUnitChange(EffectOverlay using) {
      if(using.getType() != GameData.hero.getType()) {
         int mode = GameController.saveState;
      }
   }

   /**
    * A type 2 boss gets DEATH_STATE 1: it is restarted in saveState 1, and otherwise set to state
    * 9 with sound 127. A type 2 non-boss gets DEATH_STATE 2 and CONTROLLED cleared, then receives
    * event 15 and is restarted. Any other type gets DEATH_STATE 1 and is restarted only if it is a
    * boss in saveState 1; otherwise it goes to state 9.
    */
   @Override
   public final void onDeath(EffectOverlay by, EffectOverlay target) {
      // target may be null and is then skipped, but by is read unconditionally, so callers must
      // pass a non-null by.
      if(target != null) {
         target.clearState();
      }

      if(by.getType() == 2) {
         if(DataUtil.getByteAt(by.flags, EffectOverlay.BOSS) == 1) {
            DataUtil.setByteAt(by.flags, EffectOverlay.DEATH_STATE, (byte)1);
            if(GameController.saveState == 1) {
               GameData.restart(by);
            } else {
               by.setState((byte)9);
               GameManager.getInstance().sound.playSound(127);
            }
         } else {
            DataUtil.setByteAt(by.flags, EffectOverlay.DEATH_STATE, (byte)2);
            DataUtil.setFlag(by.flags, EffectOverlay.CONTROLLED, false);
            System.out.println("添加死亡动画-");
            by.sendEvent(15, null);
            GameData.restart(by);
         }

         // Only in the type 2 branch: when the hero was the target, its attack mode and attacking
         // bytes return to 0.
         if(target == GameData.hero) {
            DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.ATTACK_MODE, (byte)0);
            DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.ATTACKING, (byte)0);
         }
      } else {
         DataUtil.setByteAt(by.flags, EffectOverlay.DEATH_STATE, (byte)1);
         if(GameController.saveState == 1 && DataUtil.getByteAt(by.flags, EffectOverlay.BOSS) == 1) {
            GameData.restart(by);
         } else {
            by.setState((byte)9);
         }

         // The sound check goes in order: hero, then boss, then same type as the hero. Units
         // matching none of these play nothing.
         if(by == GameData.hero) {
            GameManager.getInstance().sound.playSound(124);
         } else if(DataUtil.getByteAt(by.flags, EffectOverlay.BOSS) == 1) {
            GameManager.getInstance().sound.playSound(127);
         } else if(by.getType() == GameData.hero.getType()) {
            GameManager.getInstance().sound.playSound(111);
         }
      }

      // Runs after either branch, so a DEATH_TYPE of 3 triggers Skills.apply whatever death state
      // was set above.
      if(DataUtil.getByteAt(by.flags, EffectOverlay.DEATH_TYPE) == 3) {
         Skills.apply(by, (byte)5, 13);
      }

   }

   @Override
   public final void onHit(EffectOverlay by, EffectOverlay target, int damage) {
      // Boss animations change only in saveState 0. With hp 40 and mhp 100, 40*100/100 = 40 is not
      // above 50, so animation 114 is used. With hp 60, animation 14 is set unless it is already
      // playing.
      if(DataUtil.getByteAt(target.flags, EffectOverlay.BOSS) == 1 && GameController.saveState == 0) {
         int hp = DataUtil.getIntAt(target.values, EffectOverlay.HP);
         int mhp = DataUtil.getIntAt(target.values, EffectOverlay.MAX_HP);
         // switch to the wounded animation once health drops to half
         if(target.getType() == 1) {
            MyGame.wakeSprites(247);
            // This returns from the whole of onHit, so a type 1 boss with zero max HP skips the
            // hit event, experience and stun steps below.
            if(mhp == 0) {
               return;
            }

            if(hp * 100 / mhp > 50) {
               if(DataUtil.getShortAt(target.stats, EffectOverlay.ANIMATION) != 14) {
                  target.setAnimation(14);
               }
            } else {
               target.setAnimation(114);
            }
         } else if(hp * 100 / mhp > 50) {
            if(DataUtil.getShortAt(target.stats, EffectOverlay.ANIMATION) != 15) {
               target.setAnimation(15);
            }
         } else {
            target.setAnimation(115);
         }
      }

      // Event 19 reaches the target only when there is an attacker.
      if(by != null) {
         target.sendEvent(19, null);
      }

      if(by == GameData.hero) {
         // Scales the target's reward by the share of its max HP this hit removed, with damage
         // first taken modulo 100000000. For example, reward 50, damage 30 and max HP 100 gives
         // 50*30/100 = 15.
         int gained = DataUtil.getIntAt(target.values, EffectOverlay.EXP_REWARD) * (damage % 100000000) / DataUtil.getIntAt(target.values, EffectOverlay.MAX_HP);
         int exp = DataUtil.getIntAt(by.values, EffectOverlay.EXP);
         DataUtil.getIntAt(by.values, EffectOverlay.EXP_REWARD);
         int level = DataUtil.getShortAt(by.stats, EffectOverlay.LEVEL);
         // Experience and level-ups are applied only in saveState 1.
         if(GameController.saveState == 1) {
            // experience is reduced when the player is above the stage level
            int total = level > GameData.data.bytes[2] ? gained / ((level - GameData.data.bytes[2]) * 3) + exp : gained + exp;
            // Row level-1 of record 100 holds in ints[5] the experience needed to leave that
            // level.
            DataRecord[] levels = DataLoader.getRecords(100);
            // At the last level nothing in this block runs, so EXP is left unchanged.
            if(level != levels.length - 1) {
               boolean newLevel = false;

               // Each pass spends one level's threshold. With total 250 and thresholds 100 then
               // 120, the hero gains two levels and keeps 30. A total exactly equal to the
               // threshold does not level up.
               while(total > levels[level - 1].ints[5]) {
                  total -= levels[level - 1].ints[5];
                  level++;
                  if(by == GameData.hero) {
                     if(GameController.saveState == 0) {
                        GameManager.getInstance().sound.playSound(126);
                     } else {
                        GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(3122, null);
                     }

                     // Incremented once for each level gained.
                     GameData.data.shorts[20]++;
                  }

                  newLevel = true;
               }

               if(newLevel) {
                  if(GameController.saveState == 0) {
                     by.sendEvent(23, null);
                  }

                  // keep the skill counters across the rebuild of the skill list
                  int[] counts = new int[by.skills.size()];

                  // Slot 0 of each skill's levels array is read before the list is replaced.
                  for(int i = 0; i < by.skills.size(); ++i) {
                     counts[i] = DataUtil.getIntAt(((Progress)by.skills.elementAt(i)).levels, 0);
                  }

                  by.skills = new Vector();
                  // The new level is written before prepareSprite and applyUpgrades. by.skills is
                  // empty at this point, and the loop below walks whatever list those calls leave
                  // in it.
                  DataUtil.setShortAt(by.stats, EffectOverlay.LEVEL, (short)level);
                  DataLoader.prepareSprite(by);
                  MyGame.applyUpgrades();

                  for(int i = 0; i < by.skills.size(); ++i) {
                     Progress skill = (Progress)by.skills.elementAt(i);
                     // Only skills with flag 1 unset roll for a tip. A tip of -1 unlocks nothing.
                     if(!DataUtil.getBoolAt(skill.flags, 1)) {
                        short tip = Progress.rollSkill(skill, skill.getLevel(), (byte)21);
                        System.out.println("技能提示 - " + skill.getLevel());
                        if(tip != -1) {
                           Achievement.unlock(tip);
                        }
                     }

                     // Counters are restored by position: entry i of the rebuilt list takes the
                     // value saved from entry i of the old one. Entries past the old list's end
                     // keep their own.
                     if(i < counts.length) {
                        DataUtil.setIntAt(skill.levels, 0, counts[i]);
                     }
                  }
               }

               // Stores what is left of the total after every threshold has been spent.
               DataUtil.setIntAt(by.values, EffectOverlay.EXP, total);
               if(GameController.saveState == 1) {
                  GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(3126, null);
               }
            }
         }
      }

      // Applies for any attacker, including none. For example, the hero at 79 of 100 HP gives 79,
      // which is below 80 and unlocks achievement 17.
      if(target == GameData.hero && DataUtil.getIntAt(target.values, EffectOverlay.HP) * 100 / DataUtil.getIntAt(target.values, EffectOverlay.MAX_HP) < 80) {
         Achievement.unlock(17);
      }

      // A stun needs an attacker and a target that is still alive, meaning DEATH_STATE 0 and HP
      // above zero.
      if(by != null && DataUtil.getByteAt(target.flags, EffectOverlay.DEATH_STATE) == 0 && DataUtil.getIntAt(target.values, EffectOverlay.HP) > 0) {
         byte chance = DataUtil.getByteAt(by.flags, EffectOverlay.STUN_CHANCE);
         byte resist = DataUtil.getByteAt(target.flags, EffectOverlay.STUN_RESIST);
         int roll = DataUtil.randomBelow(100);
         int resistRoll = DataUtil.randomBelow(100);
         // Both rolls are drawn on every check. A chance of 30 passes for rolls 0 to 29, and a
         // resist of 20 blocks resist rolls 0 to 19. Targets in states 7 and 10 to 12 are never
         // stunned.
         if(roll < chance && (target.getState() < 10 || target.getState() > 12) && resistRoll >= resist && target.getState() != 7) {
            target.setState((byte)6);
            // Stun sounds play only in saveState 0: 424 for the hero, 425 for a non-boss unit of
            // the hero's type.
            if(GameController.saveState == 0) {
               if(target == GameData.hero) {
                  Sound.playSound(424);
               } else if(target.getType() == GameData.hero.getType() && DataUtil.getByteAt(target.flags, EffectOverlay.BOSS) != 1) {
                  Sound.playSound(425);
               }
            }
         }
      }

   }

   @Override
   public final void onEntityRemoved(EffectOverlay by, Entity entity) {
      // Removing entity 218 also removes its owner from the stage's unit list.
      if(entity.getIndex() == 218) {
         GameData.stage.units.removeElement(by);
      }

   }

   @Override
   public final void onDrawEffect(Graphics graphics, EffectOverlay drawer) {
      // The move marker is drawn only in saveState 0.
      if(GameController.saveState == 0) {
         int sx = Stage.getScrollX();
         int sy = Stage.getScrollY();
         if(drawer == GameData.hero) {
            int aimX = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.TARGET_X);
            int aimY = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.TARGET_Y);
            // Target coordinates of 0,0 count as no target. The marker also needs
            // MyGame.moveMarkerTimer to be nonzero.
            if((aimX != 0 || aimY != 0) && MyGame.moveMarkerTimer != 0) {
               if(this.moveEffect != null) {
                  // Screen position is the world position minus the scroll offset.
                  this.moveEffect.drawAt(graphics, aimX - sx, aimY - sy, (byte)0);
                  // Every third tick the marker timer drops by one and the effect advances a
                  // frame.
                  if(GameManager.tickCount % 3 == 0) {
                     --MyGame.moveMarkerTimer;
                     this.moveEffect.update();
                  }
               } else {
                  // The frame that creates the effect does not draw it; drawing starts on the next
                  // call.
                  Entity effect = Entity.create(274);
                  effect.attach(this, (short)-1);
                  this.moveEffect = effect;
               }
            } else if(this.moveEffect != null) {
               this.moveEffect.setPending((byte)0);
            }
         }

      }
   }

   @Override
   public final void onDrawHud(Graphics graphics, EffectOverlay drawer, int x, int y) {
      // The hero's HUD is skipped once its DEATH_STATE is nonzero. Other units are always drawn.
      if(drawer != GameData.hero || DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.DEATH_STATE) == 0) {
         if(drawer == GameData.hero && DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.DEATH_STATE) == 0 && GameController.saveState == 0) {
            if(this.hpBarEffect == null) {
               this.hpBarEffect = Entity.create(275);
               this.hpBarEffect.attach(this, (short)-1);
            }

            this.hpBarEffect.drawAt(graphics, x, y - drawer.getHeight(), (byte)0);
            if(GameManager.tickCount % 4 == 0) {
               this.hpBarEffect.update();
            }
         }

         int hp = DataUtil.getIntAt(drawer.values, EffectOverlay.HP);
         int mhp = DataUtil.getIntAt(drawer.values, EffectOverlay.MAX_HP);
         // health bar: black frame with a red fill above the figure
         if(mhp != 0) {
            // The bar sits 8 pixels above the figure's top in saveState 1 and 6 pixels above it
            // otherwise.
            if(GameController.saveState == 1) {
               Painter.fillRect(graphics, x - drawer.getWidth() / 2, y - drawer.getHeight() - 8, drawer.getWidth(), 6, 0);
               Painter.fillRect(graphics, x - drawer.getWidth() / 2 + 1, y - drawer.getHeight() - 8 + 1, (drawer.getWidth() - 2) * hp / mhp, 4, 16711680);
            } else {
               Painter.fillRect(graphics, x - drawer.getWidth() / 2, y - drawer.getHeight() - 6, drawer.getWidth(), 6, 0);
               Painter.fillRect(graphics, x - drawer.getWidth() / 2 + 1, y - drawer.getHeight() - 6 + 1, (drawer.getWidth() - 2) * hp / mhp, 4, 16711680);
            }
         }

      }
   }

   @Override
   public final void onSpawn(EffectOverlay target) {
      // The hero's start position depends on saveState and, in saveState 0, on
      // GameController.soundOn.
      if(target == GameData.hero) {
         if(GameController.saveState == 1) {
            GameData.hero.setX(150);
            GameData.hero.setY(380);
         } else {
            GameData.hero.setX(430);
            GameData.hero.setY(420);
            if(!GameController.soundOn) {
               GameData.hero.setX(260);
               GameData.hero.setY(254);
            }
         }

         MyGame.wakeSprites(267);
         Stage.scrollTo(0, 0, false);
         if(GameController.saveState == 0) {
            // In saveState 0, every unit that is not type 1 and not a boss receives dispatch 141.
            // The hero then receives event 5.
            for(int i = 0; i < GameData.stage.units.size(); ++i) {
               EffectOverlay temp = (EffectOverlay)GameData.stage.units.elementAt(i);
               if(temp.getType() != 1 && DataUtil.getByteAt(temp.flags, EffectOverlay.BOSS) <= 0) {
                  Calc.dispatch(141, temp, null);
               }
            }

            target.sendEvent(5, null);
            return;
         }
      }

   }

   @Override
   public final void onSelect(EffectOverlay target) {
      // Only the hero is restarted on select.
      if(target == GameData.hero) {
         GameData.restart(target);
      }

   }

   @Override
   public final void onEnter(EffectOverlay target) {
      target.setAction((byte)13);
   }

   @Override
   public final void onRelease(EffectOverlay target) {
      if(target == GameData.hero && this.moveEffect != null) {
         this.moveEffect.setPending((byte)0);
      }

   }

   @Override
   public final void onFinish(EffectOverlay target) {
      // Clears ACTION_FLAG once an action finishes.
      DataUtil.setByteAt(target.flags, EffectOverlay.ACTION_FLAG, (byte)0);
   }

   @Override
   public final boolean isBlocked() {
      return false;
   }

   @Override
   public final int getDamage(EffectOverlay target) {
      // Damage comes from the target's own DAMAGE value.
      return DataUtil.getIntAt(target.values, EffectOverlay.DAMAGE);
   }
}
