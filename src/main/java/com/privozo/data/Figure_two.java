package com.privozo.data;

import com.privozo.engine.Entity;
import com.privozo.engine.Stage;
import com.privozo.game.GameData;
import com.privozo.game.GameLoop;
import com.privozo.game.MyGame;
import com.privozo.game.Sound;
import com.privozo.game.com.Config;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;
import com.privozo.util.Tools;

import java.util.Vector;

/**
 * Handles unit events for this figure. Most branches depend on Config.saveState being 0 or 1.
 */
public class Figure_two extends com.privozo.data.com.SaveHook {
   public Entity moveEffect = null;
   
   public Entity hpBarEffect = null;

   @Override
   public final void onLoad() {
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onFrame() {
      int mode = Config.saveState;
   }

   @Override
   public final void onUnitChange(Scene using) {
      if(using.getType() != GameData.player.getType()) {
         int mode = Config.saveState;
      }
   }

   @Override
   public final void onDeath(Scene by, Scene target) {
      if(target != null) {
         target.clearState();
      }

      // Type 2 units split on the boss byte. A boss gets death state 1. Any other unit gets death
      // state 2, loses control, sends event 15 and restarts.
      if(by.getType() == 2) {
         if(Tools.getByteOrZero(by.data, Scene.BOSS) == 1) {
            Tools.setByteAt(by.data, Scene.DEATH_STATE, (byte)1);
            if(Config.saveState == 1) {
               GameData.restart(by);
            } else {
               by.setState((byte)9);
               GameLoop.instance().sound.playSound(127);
            }
         } else {
            Tools.setByteAt(by.data, Scene.DEATH_STATE, (byte)2);
            Tools.setFlag(by.data, Scene.CONTROLLED, false);
            System.out.println("添加死亡动画-");
            by.sendEvent(15, (Calc)null);
            GameData.restart(by);
         }

         // Only when the player is the target passed in, the player's target and attack flags are
         // cleared to 0.
         if(target == GameData.player) {
            Tools.setByteAt(GameData.player.data, Scene.TARGET_FLAG, (byte)0);
            Tools.setByteAt(GameData.player.data, Scene.ATTACK_FLAG, (byte)0);
         }
      } else {
         Tools.setByteAt(by.data, Scene.DEATH_STATE, (byte)1);
         if(Config.saveState == 1 && Tools.getByteOrZero(by.data, Scene.BOSS) == 1) {
            GameData.restart(by);
         } else {
            by.setState((byte)9);
         }

         if(by == GameData.player) {
            GameLoop.instance().sound.playSound(124);
         } else if(Tools.getByteOrZero(by.data, Scene.BOSS) == 1) {
            GameLoop.instance().sound.playSound(127);
         } else if(by.getType() == GameData.player.getType()) {
            GameLoop.instance().sound.playSound(111);
         }
      }

      // This runs after either branch, so death type 3 always applies skill 5 with value 13.
      if(Tools.getByteOrZero(by.data, Scene.DEATH_TYPE) == 3) {
         Skills.apply(by, (byte)5, 13);
      }

   }

   @Override
   public final void onHit(Scene by, Scene target, int damage) {
      if(Tools.getByteOrZero(target.data, Scene.BOSS) == 1 && Config.saveState == 0) {
         int hp = Tools.getIntAt(target.intData, Scene.HP);
         int mhp = Tools.getIntAt(target.intData, Scene.MAX_HP);
         // switch to the wounded animation once health drops to half
         if(target.getType() == 1) {
            MyGame.wakeSprites(247);
            // A zero max HP ends the whole hit handling here, so the hit event, experience and
            // stun below are skipped.
            if(mhp == 0) {
               return;
            }

            // Integer percent, e.g. hp 101 of 200 gives 50, which already counts as wounded.
            // Animation 14 is set only when it isn't already playing.
            if(hp * 100 / mhp > 50) {
               if(Tools.getShortAt(target.shortData, (int)Scene.ANIMATION) != 14) {
                  target.setAnimation(14);
               }
            } else {
               target.setAnimation(114);
            }
         } else if(hp * 100 / mhp > 50) {
            if(Tools.getShortAt(target.shortData, (int)Scene.ANIMATION) != 15) {
               target.setAnimation(15);
            }
         } else {
            target.setAnimation(115);
         }
      }

      if(by != null) {
         target.sendEvent(19, (Calc)null);
      }

      if(by == GameData.player) {
         // Damage is reduced modulo 100000000 before scaling. E.g. reward 50, damage 40, max HP
         // 200 gives 50*40/200 = 10.
         int gained = Tools.getIntAt(target.intData, Scene.EXP_REWARD) * (damage % 100000000) / Tools.getIntAt(target.intData, Scene.MAX_HP);
         int exp = Tools.getIntAt(by.intData, Scene.EXP);
         Tools.getIntAt(by.intData, Scene.EXP_REWARD);
         int level = Tools.getShortAt(by.shortData, (int)Scene.LEVEL);
         // Experience is applied only when saveState is 1. E.g. level 12 on stage 10 divides
         // gained by (12-10)*3 = 6.
         if(Config.saveState == 1) {
            // experience is reduced when the player is above the stage level
            int total = level > GameData.record.values[2] ? gained / ((level - GameData.record.values[2]) * 3) + exp : gained + exp;
            Buffer[] levels = SpriteTable.getEntries(100);
            // At level levels.length - 1 the new total is never stored, so experience stops
            // accumulating there.
            if(level != levels.length - 1) {
               boolean newLevel = false;

               // Column 5 of the table row is compared and subtracted each pass. The leftover
               // carries over, and one hit can raise several levels.
               while(total > levels[level - 1].values[5]) {
                  level++;
                  total -= levels[level - 1].values[5];
                  if(by == GameData.player) {
                     if(Config.saveState == 0) {
                        GameLoop.instance().sound.playSound(126);
                     } else {
                        GameLoop.instance().sound.screen.dialog.show(3122, null);
                     }

                     GameData.record.counts[20]++;
                  }

                  newLevel = true;
               }

               if(newLevel) {
                  if(Config.saveState == 0) {
                     by.sendEvent(23, (Calc)null);
                  }

                  // keep the skill counters across the rebuild of the skill list
                  int[] counts = new int[by.skills.size()];

                  for(int i = 0; i < by.skills.size(); ++i) {
                     counts[i] = Tools.getIntAt(((Progress)by.skills.elementAt(i)).counts, 0);
                  }

                  by.skills = new Vector();
                  Tools.setShortAt(by.shortData, Scene.LEVEL, (short)level);
                  SpriteTable.refresh(by);
                  MyGame.applyUpgrades();

                  for(int i = 0; i < by.skills.size(); ++i) {
                     Progress skill = (Progress)by.skills.elementAt(i);
                     // Only skills without flag 1 are checked for a tip at trigger 21. A result of
                     // -1 means no tip.
                     if(!Tools.getBoolAt(skill.flags, 1)) {
                        short tip = Progress.trigger(skill, skill.getLevel(), (byte)21);
                        System.out.println("技能提示 - " + (int)skill.getLevel());
                        if(tip != -1) {
                           Achievement.unlock(tip);
                        }
                     }

                     // Counters are restored by position: entry i of the rebuilt list takes the
                     // value saved from entry i of the old one.
                     Tools.setIntAt(skill.counts, 0, counts[i]);
                  }
               }

               Tools.setIntAt(by.intData, Scene.EXP, total);
               if(Config.saveState == 1) {
                  GameLoop.instance().sound.screen.dialog.show(3126, null);
               }
            }
         }
      }

      // Achievement 17 unlocks once a hit leaves the player under 80 percent health.
      if(target == GameData.player && Tools.getIntAt(target.intData, Scene.HP) * 100 / Tools.getIntAt(target.intData, Scene.MAX_HP) < 80) {
         Achievement.unlock(17);
      }

      // Stun needs an attacker and a target that is not dying and has health left.
      if(by != null && Tools.getByteOrZero(target.data, Scene.DEATH_STATE) == 0 && Tools.getIntAt(target.intData, Scene.HP) > 0) {
         byte chance = Tools.getByteOrZero(by.data, Scene.STUN_CHANCE);
         byte resist = Tools.getByteOrZero(target.data, Scene.STUN_RESIST);
         int roll = Tools.randomBelow(100);
         int resistRoll = Tools.randomBelow(100);
         // The two rolls are independent. E.g. chance 30 and resist 20 give 30% * 80% = 24%.
         // States 7 and 10 to 12 are never replaced by stun state 6.
         if(roll < chance && (target.animator.getState() < 10 || target.animator.getState() > 12) && resistRoll >= resist && target.animator.getState() != 7) {
            target.animator.setState((byte)6);
            if(Config.saveState == 0) {
               if(target == GameData.player) {
                  Sound.playSound(424);
               } else if(target.getType() == GameData.player.getType() && Tools.getByteOrZero(target.data, Scene.BOSS) != 1) {
                  Sound.playSound(425);
               }
            }
         }
      }

   }

   @Override
   public final void onEntityRemoved(Scene by, Entity entity) {
      // Removing an entity with index 218 also takes the owning unit off the stage.
      if(entity.getIndex() == 218) {
         GameData.stage.entities.removeElement(by);
      }

   }

   @Override
   public final void onDrawEffect(Graphics graphics, Scene drawer) {
      if(Config.saveState == 0) {
         int sx = Stage.width();
         int sy = Stage.height();
         if(drawer == GameData.player) {
            int aimX = Tools.getIntAt(GameData.player.intData, Scene.AIM_X);
            int aimY = Tools.getIntAt(GameData.player.intData, Scene.AIM_Y);
            // On the first frame the effect is only created and attached. Drawing starts on the
            // next frame.
            if((aimX != 0 || aimY != 0) && MyGame.reviveTimer != 0) {
               if(this.moveEffect != null) {
                  this.moveEffect.drawAt(graphics, aimX - sx, aimY - sy, (byte)0);
                  // Every third tick the timer counts down and the effect advances. When the timer
                  // reaches 0, the effect is marked pending 0.
                  if(GameLoop.tick % 3 == 0) {
                     --MyGame.reviveTimer;
                     this.moveEffect.update();
                  }
               } else {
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
   public final void onDrawHud(Graphics graphics, Scene drawer, int x, int y) {
      // A dead player draws no HUD. Other units always get their bar.
      if(drawer != GameData.player || Tools.getByteOrZero(GameData.player.data, Scene.DEATH_STATE) == 0) {
         if(drawer == GameData.player && Tools.getByteOrZero(GameData.player.data, Scene.DEATH_STATE) == 0 && Config.saveState == 0) {
            if(this.hpBarEffect == null) {
               this.hpBarEffect = Entity.create(275);
               this.hpBarEffect.attach(this, (short)-1);
            }

            this.hpBarEffect.drawAt(graphics, x, y - drawer.getHeight(), (byte)0);
            // The bar effect advances only every fourth tick.
            if(GameLoop.tick % 4 == 0) {
               this.hpBarEffect.update();
            }
         }

         int hp = Tools.getIntAt(drawer.intData, Scene.HP);
         int mhp = Tools.getIntAt(drawer.intData, Scene.MAX_HP);
         // health bar: black frame with a red fill above the figure
         if(mhp != 0) {
            if(Config.saveState == 1) {
               Painter.drawRect(graphics, x - drawer.getWidth() / 2, y - drawer.getHeight() - 8, drawer.getWidth(), 6, 0);
               // Fill width scales the inner width, e.g. width 40, hp 50 of 100 gives 38*50/100 =
               // 19 pixels.
               Painter.drawRect(graphics, x - drawer.getWidth() / 2 + 1, y - drawer.getHeight() - 8 + 1, (drawer.getWidth() - 2) * hp / mhp, 4, 16711680);
            } else {
               Painter.drawRect(graphics, x - drawer.getWidth() / 2, y - drawer.getHeight() - 6, drawer.getWidth(), 6, 0);
               Painter.drawRect(graphics, x - drawer.getWidth() / 2 + 1, y - drawer.getHeight() - 6 + 1, (drawer.getWidth() - 2) * hp / mhp, 4, 16711680);
            }
         }

      }
   }

   @Override
   public final void onSpawn(Scene target) {
      if(target == GameData.player) {
         if(Config.saveState == 1) {
            // Spawn position depends on saveState. With sound off, saveState 0 uses a third
            // position.
            GameData.player.setX(150);
            GameData.player.setY(380);
         } else {
            GameData.player.setX(430);
            GameData.player.setY(420);
            if(!Config.soundOn) {
               GameData.player.setX(260);
               GameData.player.setY(254);
            }
         }

         MyGame.wakeSprites(267);
         Stage.scrollTo(0, 0);
         if(Config.saveState == 0) {
            // With saveState 0, every non-boss unit whose type isn't 1 receives dispatch 141
            // before the spawn event.
            for(int i = 0; i < GameData.stage.entities.size(); ++i) {
               Scene temp = (Scene)GameData.stage.entities.elementAt(i);
               if(temp.getType() != 1 && Tools.getByteOrZero(temp.data, Scene.BOSS) <= 0) {
                  Calc.dispatch(141, temp, null);
               }
            }

            target.sendEvent(5, (Calc)null);
            return;
         }
      }

   }

   @Override
   public final void onSelect(Scene target) {
      if(target == GameData.player) {
         GameData.restart(target);
      }

   }

   @Override
   public final void onEnter(Scene target) {
      target.setAction((byte)13);
   }

   @Override
   public final void onRelease(Scene target) {
      if(target == GameData.player && this.moveEffect != null) {
         this.moveEffect.setPending((byte)0);
      }

   }

   @Override
   public final void onFinish(Scene target) {
      // Finishing always clears the action flag.
      Tools.setByteAt(target.data, Scene.ACTION_FLAG, (byte)0);
   }

   @Override
   public final boolean isBlocked() {
      return false;
   }

   @Override
   public final int getDamage(Scene target) {
      return Tools.getIntAt(target.intData, Scene.DAMAGE);
   }
}
