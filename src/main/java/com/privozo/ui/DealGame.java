/*
 * Dispatches numbered UI command ids for the game's dialogs, shop pages, upgrade screens and bonus
 * wheel, changing shared static state as it goes. That state lives in GameData.data (byte, short
 * and int arrays that hold levels and two currencies in ints[4] and ints[9]),
 * GameController.screenMode and GameController.purchaseBlob. Most branches push or pop screens on
 * the manager's stack, start SDK purchases, or spend a currency after checking the balance. When
 * ints[4] is too low, the branch loops again as 1033, and when ints[9] is too low it loops again
 * as 1043; both show a shortfall dialog. The wheel commands pick a slot with rollBonus, show it on
 * a RingScreen, and 1032 later pays out the slot the ring holds.
 */
package com.privozo.ui;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.data.Progress;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.com.GameController;
import com.privozo.sdk.Sdk;
import com.privozo.ui.screen.ItemPageScreen;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.ui.screen.RingScreen;
import com.privozo.ui.screen.ShopPage;
import com.privozo.ui.screen.ShopPanel;
import com.privozo.util.DataUtil;

public class DealGame extends BaseDeal {

	public Sdk sdk = null;

	/**
	 * Calls start with the slot index before pushing, so the RingScreen already holds its slot
	 * when it goes on the stack. For example, command 1028 at level byte 3 passes slot 6.
	 */
	private void showPanel(int index) {
		RingScreen ring;
		(ring = new RingScreen()).start(index);
		this.manager.pushScreen(ring);
	}

	/**
	 * Pushes a kind-19 ItemScreen carrying the text, with no onStart call. Most dialogs in
	 * handleCommand call onStart before pushing.
	 */
	private void showMessage(String text) {
		ItemScreen screen = new ItemScreen(19);
		screen.setText(text);
		this.manager.pushScreen(screen);
	}

	// Weighted roll over the reward slots; rolls below 20 give slot 0.
	private static int rollBonus() {
		int slot = 0;
		// If randomBelow(100) gives 0 to 99, slots 0, 2, 4 and 6 each get 20 values, slot 1 gets
		// 12, slot 3 gets 5, slot 5 gets 2 and slot 7 gets 1. For example, a roll of 95 passes the
		// 92 bound and is under 97, so it gives slot 3.
		int roll = DataUtil.randomBelow(100);
		if (roll >= 20) {
			if (roll < 40) {
				slot = 2;
			} else if (roll < 60) {
				slot = 4;
			} else if (roll < 80) {
				slot = 6;
			} else if (roll < 92) {
				slot = 1;
			} else if (roll < 97) {
				slot = 3;
			} else if (roll < 99) {
				slot = 5;
			} else if (roll < 100) {
				slot = 7;
			}
		}

		return slot;
	}

	@Override
	public final void handleCommand(int command, GameElement element) {
		// Some commands hand over to another command by looping with a new id.
		while (true) {
			// The inherited handling runs on every pass. After a continue it therefore sees both
			// the first id and the redirect id, such as 1033 or 1043.
			super.handleCommand(command, element);
			// Plays sound 109 before pushing the kind-10 screen; the other simple dialog commands
			// play no sound.
			if (command == 1001) {
				ItemScreen screen;
				GameManager.getInstance().sound.playSound(109);
				(screen = new ItemScreen(10)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1002) {
				ItemScreen screen;
				(screen = new ItemScreen(20)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1003) {
				// Commands 1003, 1004, 1007, 1025, 1035, 1045 and 1046 pop the top screen before
				// pushing the new one, so the new dialog takes its place rather than stacking on
				// top.
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(11)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1004) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(21)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1005) {
				ItemScreen screen;
				(screen = new ItemScreen(13)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1007) {
				this.manager.popScreen();
				// The text is field 4 of the level record for the current screenMode when
				// DataLoader.levels has that index; otherwise a built-in string is used. Row 0
				// column 7 is where this class stores the command id for a button, here 1008.
				ItemScreen screen;
				(screen = new ItemScreen(16)).setText(DataLoader.levels != null && GameController.screenMode < DataLoader.levels.length
					? DataLoader.levels[GameController.screenMode].fields[4] : "\u662f\u5426\u9000\u51fa\u6e38\u620f?");
				screen.rows[0][7] = 1008;
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1008) {
				// Clears the whole stack and releases sound 2 before routing to screen 4, so
				// nothing from the old stack or its sound is left behind.
				this.manager.clearScreens();
				GameManager.getInstance().sound.stopSound();
				GameManager.getInstance().sound.unloadSound(2);
				GameController.screenRouter.route(4, (byte) 1, null);
				return;
			}
			if (command == 1009) {
				ItemScreen screen;
				(screen = new ItemScreen(18)).onStart();
				this.manager.pushScreen(screen);
				return;
			}
			if (command == 1010) {
				ItemScreen screen;
				(screen = new ItemScreen(17)).onStart();
				// There is no return here, but execution falls through to the shared return at the
				// end of the loop.
				this.manager.pushScreen(screen);
			} else if (command == 1011) {
				// A layer of -1 ends the command without any change.
				int layer = element.getLayer();
				if (layer != -1) {
					// With confirmId 24, layers 0 to 3 are refused with string 39 and the rest are
					// shifted down by 4. For example, layer 6 becomes layer 2.
					if (element.confirmId == 24) {
						if (layer < 4) {
							this.showMessage(DataLoader.getString(39));
							return;
						}
						layer -= 4;
					}
					int skillIndex = MyGame.toSkillIndex(layer);
					DataLoader.getRecords(skillIndex);
					// The skill level is stored in shorts[layer + 10] modulo 10000, and the next
					// record is that level plus 1. For example, shorts[12] = 20003 looks up record
					// 4. A missing record, or one whose shorts[2] is not skillIndex, shows string
					// 19.
					DataRecord skillRecord = DataLoader.getRecord(skillIndex, GameData.data.shorts[layer + 10] % 10000 + 1);
					if (skillRecord == null) {
						this.showMessage(DataLoader.getString(19));
					} else if (skillRecord.shorts[2] != skillIndex) {
						this.showMessage(DataLoader.getString(19));
					} else {
						int cost = MyGame.getCost(layer);
						int count = DataUtil.getShortAt(GameData.hero.stats, (int) EffectOverlay.LEVEL) + 1;
						short required = skillRecord.shorts[4];
						System.out.println(count + "  " + required);
						// The hero level plus 1 is compared, modulo 10000, against required modulo
						// 100. For example, hero level 4 gives count 5, and required 106 gives 6,
						// so 5 < 6 shows string 70.
						if (count % 10000 < required % 100) {
							this.showMessage(DataLoader.getString(70));
						} else {
							// Balances are compared modulo 100000000. If ints[9] is too low, the
							// loop runs again as 1043.
							if (GameData.data.ints[9] % 100000000 < cost) {
								command = 1043;
								continue;
							}
							// Changes are applied only while the ShopPanel with id 50 is on the
							// stack. The level is raised and skills are refreshed before the cost
							// is taken from ints[9].
							if ((ShopPanel) this.manager.findScreen((short) 50) != null) {
								GameData.data.shorts[layer + 10]++;
								MyGame.refreshHeroSkills();
								GameData.data.ints[9] -= cost;
								GameManager.getInstance().sound.playSound(101);
							}
						}
					}
				}
			} else if (command == 1012) {
				// no action
			} else if (command == 1013) {
				GameController.screenRouter.route(5, (byte) 1, new int[] {element.getLayer()});
			} else if (command == 1014) {
				GameController.screenRouter.route(6, (byte) 1, new int[] {element.getLayer()});
			} else if (command == 1017) {
				((ItemScreen) element).refreshSelection();
			} else if (command == 1018) {
				// From level byte 8 onward, command 30023 is sent to the dispatcher instead of
				// popping and advancing the level.
				if (GameData.data.bytes[2] >= 8) {
					this.manager.dispatcher.handleCommand(30023, null);
				} else {
					this.manager.popScreen();
					MyGame.nextLevel();
				}
			} else if (command == 1019) {
				// no action
			} else if (command == 1020) {
				int layer = element.getLayer();
				if (layer != -1) {
					// For layer 4 the hero level is capped relative to bytes[2]. In mode 4, with
					// bytes[2] = 2, a hero level of 3 or more is refused and the message shows 3.
					// In modes other than 2, 3 and 5, the level plus 1 must stay below bytes[2] +
					// 4; with bytes[2] = 2, a level of 5 gives 6 and is refused. Modes 2, 3 and 5
					// get no cap.
					EffectOverlay overlay = (EffectOverlay) element.getPayload();
					if (layer == 4) {
						if (GameController.screenMode == 4) {
							if (DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.LEVEL) >= GameData.data.bytes[2] + 1) {
								this.showMessage(DataLoader.getString(62) + (GameData.data.bytes[2] + 1) + DataLoader.getString(63));
								return;
							}
						} else {
							int count = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.LEVEL);
							if (GameController.screenMode != 5 && GameController.screenMode != 2
								&& GameController.screenMode != 3) {
								count++;
								if (count >= GameData.data.bytes[2] + 4) {
									this.showMessage(DataLoader.getString(62) + (GameData.data.bytes[2] + 4) + DataLoader.getString(63));
									return;
								}
							}
						}
					}
					// canUpgrade returns 0 to use the unit, 2 for a shortfall and 1 for a message.
					// Other values do nothing. A shortfall goes through manager.handler rather
					// than the loop, to 1033 or 1043 depending on mode and layer.
					int step = MyGame.canUpgrade(layer);
					if (step == 0) {
						((MyGame) GameData.baseGame).upgradeSlot(element.getLayer(), overlay);
					} else if (step == 2) {
						if (GameController.screenMode == 4) {
							this.manager.dispatcher.handleCommand(1033, null);
						} else if (layer == 4) {
							this.manager.dispatcher.handleCommand(1043, null);
						} else {
							this.manager.dispatcher.handleCommand(1033, null);
						}
					} else if (step == 1) {
						if (GameController.screenMode == 5) {
							this.showMessage(DataLoader.getString(42));
						} else {
							this.showMessage(DataLoader.getString(19));
						}
					}
				}
			} else if (command == 1021) {
				// no action
			} else if (command == 1022) {
				// In mode 2 this starts purchase 1 with no balance check. Otherwise the price is
				// column 3 of the record-144 row for the current level byte. Mode 4 pays from
				// ints[4] and every other mode pays from ints[9].
				if (GameController.screenMode == 2) {
					GameController.sdkProvider.startPurchase(1);
				} else {
					short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
					if (GameController.screenMode == 4) {
						if (GameData.data.ints[4] % 100000000 < row[3]) {
							command = 1033;
							continue;
						}
						// The pop and the deduction happen only after the balance check passes.
						// Each paid path then sets bytes[5] to 2, sets the base's WAITING byte and
						// clears flag 4 on the main animal.
						this.manager.popScreen();
						GameData.data.ints[4] -= row[3];
						GameData.data.bytes[5] = 2;
						DataUtil.setByteAt(MyGame.playerBase.flags, EffectOverlay.WAITING, (byte) 1);
						DataUtil.setFlag(MyGame.mainAnimal.byteValues, 4, false);
					} else {
						if (GameData.data.ints[9] % 100000000 < row[3]) {
							command = 1043;
							continue;
						}
						this.manager.popScreen();
						GameData.data.ints[9] -= row[3];
						GameData.data.bytes[5] = 2;
						DataUtil.setByteAt(MyGame.playerBase.flags, EffectOverlay.WAITING, (byte) 1);
						DataUtil.setFlag(MyGame.mainAnimal.byteValues, 4, false);
					}
				}
			} else if (command == 1023) {
				this.manager.popScreen();
				// Modes 5, 8 and 9 get screen kind 20 instead of a purchase. Mode 4 requests
				// product 100 and the other modes request product 0, and only when sdkProvider is
				// set.
				if (GameController.screenMode != 5 && GameController.screenMode != 8
					&& GameController.screenMode != 9) {
					if (GameController.screenMode == 4) {
						if (GameController.sdkProvider != null) {
							GameController.sdkProvider.startPurchase(100);
						}
					} else if (GameController.sdkProvider != null) {
						GameController.sdkProvider.startPurchase(0);
					}
				} else {
					ItemScreen screen;
					(screen = new ItemScreen(20)).onStart();
					this.manager.pushScreen(screen);
				}
			} else if (command == 1024) {
				this.manager.clearScreens();
				// Turns off randomUpdate after clearing the stack and before routing to screen 6
				// with argument 11.
				GameData.randomUpdate = false;
				GameController.screenRouter.route(6, (byte) 1, new int[] {11});
			} else if (command == 1025) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(28)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1026) {
				((ItemScreen) element).refreshCount();
			} else if (command == 1027) {
				// Modes 2 and 3 at level byte 3, while purchaseBlob[0] is below 2, get a kind-27
				// dialog instead of the reward. Its buttons carry 1053, which starts purchase 10,
				// and 30011.
				if ((GameController.screenMode == 3 || GameController.screenMode == 2)
					&& GameData.data.bytes[2] == 3 && GameController.purchaseBlob[0] < 2) {
					ItemScreen screen;
					(screen = new ItemScreen(27)).setText(DataLoader.getString(76));
					screen.rows[0][7] = 1053;
					screen.rows[1][7] = 30011;
					this.manager.pushScreen(screen);
				} else if (GameController.screenMode == 2) {
					// In mode 2 the level reward in ints[8] is added to ints[4] before the wave
					// advances.
					GameData.data.ints[4] += GameData.data.ints[8];
					if (GameData.data.bytes[2] == 3 && GameController.purchaseBlob[0] < 2) {
						ItemPageScreen pageScreen;
						(pageScreen = new ItemPageScreen()).onStart();
						this.manager.pushScreen(pageScreen);
					} else {
						// purchaseBlob[2] moves up only when it equals the current level byte, so
						// each level value raises it at most once.
						if (GameController.purchaseBlob[2] == GameData.data.bytes[2]) {
							GameController.purchaseBlob[2]++;
						}
						MyGame.advanceWave();
						ItemPageScreen pageScreen;
						(pageScreen = new ItemPageScreen()).onStart();
						this.manager.pushScreen(pageScreen);
					}
				} else if (GameController.screenMode == 6 && GameData.data.bytes[2] == 9
					&& GameController.purchaseBlob[0] < 2) {
					ItemScreen screen;
					(screen = new ItemScreen(27)).setText("The free version of star wars:superhero return ended,if you want to play more ,download the paid version.Thanks for  your suport!");
					screen.rows[0][7] = 1059;
					screen.rows[1][7] = 30011;
					this.manager.pushScreen(screen);
				} else {
					if (GameData.data.bytes[2] > 1 && GameController.purchaseBlob[3] == 0) {
						// The flag is saved before showRatingDialog, so the prompt is offered once,
						// and only past level 1.
						GameController.purchaseBlob[3] = 1;
						GameController.saveSettings();
						System.out.println("sdk " + GameController.sdkBridge);
						if (GameController.sdkBridge != null) {
							System.out.println("openSetStar 0");
							GameController.sdkBridge.showRatingDialog();
						}
					}
					// This is the default completion path. It pops the top screen, adds the
					// ints[8] reward to ints[4] and moves to the next level.
					this.manager.popScreen();
					GameData.data.ints[4] += GameData.data.ints[8];
					MyGame.nextLevel();
				}
			} else if (command == 1028) {
				// Below level byte 5 the slot is fixed at twice the level; for example, level 2
				// shows slot 4. Levels 5 to 10 with bytes[8] at 0 roll for free. Any other level
				// rolls at a cost of 300 from ints[4], compared without the modulo used elsewhere,
				// and the charge comes after the ring is shown.
				if (GameData.data.bytes[2] < 5) {
					this.showPanel(GameData.data.bytes[2] * 2);
				} else if (GameData.data.bytes[2] < 11
					&& GameData.data.bytes[8] == 0) {
					this.showPanel(rollBonus());
				} else {
					if (GameData.data.ints[4] < 300) {
						command = 1033;
						continue;
					}
					this.showPanel(rollBonus());
					GameData.data.ints[4] -= 300;
				}
			} else if (command == 1029) {
				ItemScreen screen;
				(screen = new ItemScreen(27)).setText(DataLoader.getString(14));
				screen.rows[0][7] = 1031;
				this.manager.pushScreen(screen);
			} else if (command == 1030) {
				this.showPanel(rollBonus());
			} else if (command == 1031) {
				// A paid roll costs 1000 from ints[4]. If the balance is too low, the loop runs
				// again as 1033 and the confirmation stays open.
				if (GameData.data.ints[4] % 100000000 < 1000) {
					command = 1033;
					continue;
				}
				this.manager.popScreen();
				this.showPanel(rollBonus());
				GameData.data.ints[4] -= 1000;
			} else if (command == 1032) {
				RingScreen ring = (RingScreen) this.manager.findScreen((short) 100);
				MyGame.loadWaveTimer();
				// The slot must be read from the ring with id 100 before the two pops, which
				// remove the ring and the screen below it. Any slot from 0 to 7 that is not listed
				// pays nothing.
				int slot = ring.getLayer();
				this.manager.popScreen();
				this.manager.popScreen();
				// Even slots claim the base's skills 0 to 3 in order. Odd slots add 100, 500, 1000 or
				// 2000 to intData[4].
				if (slot == 0) {
					Progress.grant((Progress) MyGame.playerBase.skills.elementAt(0), MyGame.playerBase);
				} else if (slot == 2) {
					Progress.grant((Progress) MyGame.playerBase.skills.elementAt(1), MyGame.playerBase);
				} else if (slot == 4) {
					Progress.grant((Progress) MyGame.playerBase.skills.elementAt(2), MyGame.playerBase);
				} else if (slot == 6) {
					Progress.grant((Progress) MyGame.playerBase.skills.elementAt(3), MyGame.playerBase);
				} else if (slot == 1) {
					GameData.data.ints[4] += 100;
				} else if (slot == 3) {
					GameData.data.ints[4] += 500;
				} else if (slot == 5) {
					GameData.data.ints[4] += 1000;
				} else if (slot == 7) {
					GameData.data.ints[4] += 2000;
				}
			} else if (command == 1033) {
				// Handles a shortfall in ints[4]. Modes 2, 4 and 7 get a plain kind-19 message
				// with string 11. The other modes get a kind-27 dialog whose button sends 1023.
				// Its text is string 80 in modes 5 and 9, string 11 in mode 3, and string 77
				// otherwise.
				if (GameController.screenMode != 2 && GameController.screenMode != 7
					&& GameController.screenMode != 4) {
					ItemScreen screen = new ItemScreen(27);
					screen.setText(GameController.screenMode != 5
						&& GameController.screenMode != 9 ? (GameController.screenMode == 3
						? DataLoader.getString(11) : DataLoader.getString(77)) : DataLoader.getString(80));
					screen.rows[0][7] = 1023;
					this.manager.pushScreen(screen);
				} else {
					ItemScreen screen;
					(screen = new ItemScreen(19)).setText(DataLoader.getString(11));
					screen.onStart();
					this.manager.pushScreen(screen);
				}
			} else if (command == 1034) {
				this.manager.popScreen();
				GameManager.getInstance().sound.onPurchase();
				// After a purchase, column 2 of the record-144 row for the current level byte is
				// added to ints[4], except at level byte 1. Pending SDK rewards are then granted.
				if (GameData.data.bytes[2] != 1) {
					short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
					GameData.data.ints[4] += row[2];
				}
				if (GameController.sdkBridge != null) {
					GameController.sdkBridge.grantPendingRewards();
				}
			} else if (command == 1035) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(24)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1036) {
				int waveCost = MyGame.getIncomeCost();
				// A wave cost of -1 ends the command with no change. Otherwise ints[9] must cover
				// the cost before raiseIncome runs.
				if (waveCost != -1) {
					if (GameData.data.ints[9] % 100000000 < waveCost) {
						command = 1043;
						continue;
					}
					MyGame.raiseIncome();
				}
			} else if (command == 1037) {
				ShopPanel panel;
				(panel = new ShopPanel(false)).onStart();
				this.manager.pushScreen(panel);
			} else if (command == 1038) {
				// Sets REVIVE_TIME to 1. Mode 2 buys it through purchase 0, mode 4 spends 2 from
				// ints[4], and other modes spend 2 from ints[9].
				if (GameController.screenMode == 2) {
					GameController.sdkProvider.startPurchase(0);
				} else if (GameController.screenMode == 4) {
					if (GameData.data.ints[4] % 100000000 < 2) {
						command = 1033;
						continue;
					}
					GameData.data.ints[4] -= 2;
					DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME, (short) 1);
					this.manager.popScreen();
				} else {
					if (GameData.data.ints[9] % 100000000 < 2) {
						command = 1043;
						continue;
					}
					GameData.data.ints[9] -= 2;
					DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME, (short) 1);
					this.manager.popScreen();
				}
			} else if (command == 1039) {
				ShopPage page;
				(page = new ShopPage()).onStart();
				if (GameController.screenMode == 4 || GameController.screenMode == 6) {
					// In modes 4 and 6, entry 2 of layout row 18 is set to -1 on the new ShopPage
					// before it is pushed.
					page.layout[18][2] = -1;
				}
				this.manager.pushScreen(page);
			} else if (command == 1040) {
				// no action
			} else if (command == 1041) {
				this.manager.popScreen();
			} else if (command == 1042) {
				ShopPage page = (ShopPage) this.manager.findScreen((short) 51);
				int unitIndex = page.tab;
				int levelIndex = page.hoverRow;
				// The upgrade row comes from record unitIndex + 150 at the hovered row. Its column
				// 4 is the minimum value of shorts[20] modulo 10000 plus 1, and column 3 is the
				// price, taken from ints[4] in mode 4 or from ints[9] otherwise.
				short[] row = DataLoader.loadRecord(unitIndex + 150).table[levelIndex];
				if (DataUtil.getShortAt(GameData.data.shorts, 20) % 10000 + 1 < row[4]) {
					ItemScreen screen;
					(screen = new ItemScreen(19)).setText(DataLoader.getString(69));
					this.manager.pushScreen(screen);
				} else {
					if (GameController.screenMode == 4) {
						if (GameData.data.ints[4] % 100000000 < row[3]) {
							command = 1033;
							continue;
						}
					} else if (GameData.data.ints[9] % 100000000 < row[3]) {
						command = 1043;
						continue;
					}

					if (GameController.screenMode == 4) {
						GameData.data.ints[4] -= row[3];
					} else {
						GameData.data.ints[9] -= row[3];
					}

					// The gain is the change in column 5 between the chosen row and the owned
					// level's row. For example, owned level 2 buying row 3 gains row3[5] minus
					// row1[5], and from level 0 the whole row3[5] is gained. The stored level
					// becomes the hovered row plus 1.
					int currentLevel = GameData.data.bytes[unitIndex + 9];
					short[] nextRow = DataLoader.loadRecord(unitIndex + 150).table[levelIndex];
					int gain;
					if (currentLevel == 0) {
						gain = nextRow[5];
					} else {
						short[] currentRow = DataLoader.loadRecord(unitIndex + 150).table[currentLevel - 1];
						gain = nextRow[5] - currentRow[5];
					}
					GameData.data.bytes[unitIndex + 9] = (byte) (levelIndex + 1);
					page.reset();
					MyGame.applyReward(unitIndex, gain);
				}
			} else if (command == 1043) {
				// Handles a shortfall in ints[9], in the same way as 1033. Modes 2, 4 and 7 get
				// string 68 as a plain message. The other modes get a kind-27 dialog whose button
				// sends 1044, with string 78 as text except in modes 3, 5 and 9, which show string
				// 68.
				if (GameController.screenMode != 2 && GameController.screenMode != 7
					&& GameController.screenMode != 4) {
					ItemScreen screen = new ItemScreen(27);
					screen.setText(GameController.screenMode != 5
						&& GameController.screenMode != 4 && GameController.screenMode != 9
						? (GameController.screenMode == 3 ? DataLoader.getString(68) : DataLoader.getString(78))
						: DataLoader.getString(68));
					if (GameController.screenMode == 4) {
						screen.rows[0][2] = -1;
						screen.rows[0][7] = 0;
					} else {
						screen.rows[0][7] = 1044;
					}
					this.manager.pushScreen(screen);
				} else {
					ItemScreen screen;
					(screen = new ItemScreen(19)).setText(DataLoader.getString(68));
					screen.onStart();
					this.manager.pushScreen(screen);
				}
			} else if (command == 1044) {
				this.manager.popScreen();
				// Modes 5 and 9 get screen kind 20 instead of purchase 1.
				if (GameController.screenMode != 5 && GameController.screenMode != 9) {
					if (GameController.sdkProvider != null) {
						GameController.sdkProvider.startPurchase(1);
					}
				} else {
					ItemScreen screen;
					(screen = new ItemScreen(20)).onStart();
					this.manager.pushScreen(screen);
				}
			} else if (command == 1045) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(37)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1046) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(38)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1047) {
				// ints[10] is zeroed only when bytes[19] was set; bytes[19] is then cleared.
				// Command 1048 sets it again.
				if (GameData.data.bytes[19] != 0) {
					GameData.data.ints[10] = 0;
				}
				GameData.data.bytes[19] = 0;
			} else if (command == 1048) {
				GameData.data.bytes[19] = 1;
			} else if (command == 1049) {
				ItemScreen screen;
				(screen = new ItemScreen(39)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1050) {
				this.manager.popScreen();
				ItemScreen screen;
				(screen = new ItemScreen(39)).onStart();
				this.manager.pushScreen(screen);
			} else if (command == 1051) {
				// Needs at least 1 in ints[9]. It spends 1 to add 120000 to ints[6], then pops the
				// top screen and resets warningShown.
				if (GameData.data.ints[9] % 100000000 <= 0) {
					command = 1043;
					continue;
				}
				GameData.data.ints[9]--;
				GameData.data.ints[6] += 120000;
				this.manager.popScreen();
				MyGame.warningShown = false;
			} else if (command == 1052) {
				this.manager.popScreen();
				GameData.data.ints[4] += GameData.data.ints[8];
				MyGame.nextLevel();
			} else if (command == 1053) {
				if (GameController.sdkProvider != null) {
					GameController.sdkProvider.startPurchase(10);
				}
			} else if (command == 1054) {
				// Unlike 1052, this clears the whole stack and adds no ints[8] reward before
				// moving to the next level.
				this.manager.clearScreens();
				MyGame.nextLevel();
			} else if (command == 1055) {
				if (GameController.screenMode == 5) {
					if (GameController.sdkProvider != null) {
						Sdk provider = GameController.sdkProvider;
						element.getLayer();
					}
				} else if (GameController.sdkProvider != null) {
					if (GameController.screenMode == 9) {
						Sdk provider = GameController.sdkProvider;
						element.getLayer();
					}
					// The product id is the layer of the element that sent the command. Mode 5
					// starts no purchase.
					GameController.sdkProvider.startPurchase(element.getLayer());
				}
			} else if (command == 1056) {
				this.manager.popScreen();
				if (GameController.sdkBridge != null) {
					GameController.sdkBridge.grantPendingRewards();
				}
			} else if (command == 1057) {
				if (GameController.sdkProvider != null) {
					GameController.sdkProvider.startPurchase(100);
				}
			} else if (command == 1058) {
				// Outside modes 4 and 6, pending SDK rewards are cleared before screen kind 20
				// opens, and that screen's row 4 button is set to send 1056, which grants them.
				if (GameController.screenMode != 4 && GameController.screenMode != 6) {
					if (GameController.sdkBridge != null) {
						GameController.sdkBridge.clearPendingRewards();
					}
					ItemScreen screen;
					(screen = new ItemScreen(20)).onStart();
					screen.rows[4][7] = 1056;
					this.manager.pushScreen(screen);
				} else if (GameController.sdkProvider != null) {
					GameController.sdkProvider.startPurchase(100);
				}
			} else if (command == 1059) {
				GameController.sdkInstance.openUrl("");
			} else if (command == 1060) {
				Sdk provider = GameController.sdkProvider;
				// The product id is the layer of the ItemScreen with id 20, so that screen must be
				// on the stack.
				ItemScreen screen = (ItemScreen) this.manager.findScreen((short) 20);
				GameController.sdkProvider.startPurchase(screen.getLayer());
			} else if (command == 1061) {
				Sdk provider = GameController.sdkProvider;
				ItemScreen screen = (ItemScreen) this.manager.findScreen((short) 20);
				GameController.sdkProvider.startPurchase(screen.getLayer());
			}
			// Every branch that does not continue ends here, so each pass of the loop handles a
			// single command id.
			return;
		}
	}

}
