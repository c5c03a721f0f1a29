/*
 * Shop screen element driven by a row table, where each row's second column is a kind code that
 * decides whether the row is a pressable image, a number read from game data, or a reward preview;
 * paintAt dispatches on that code row by row. onStart must run first, because it loads the table,
 * sizes the claimed flags to it and hides some pack rows depending on a saved byte. Presses on
 * positive rows open an ItemPopup and mark the row claimed so it is not drawn, subject to busy and
 * skill checks. Presses on kinds -1 to -9 open an ItemScreen with an overlay from createPack, and
 * drops dispatch the row's command. computeReward derives the figures shown for hero Progress
 * records, whose ids are the level index plus 10.
 */
package com.privozo.ui.screen;

import com.privozo.data.Calc;
import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.data.Progress;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.ui.special.ItemPopup;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class ShopPanel extends GameElement
{
	/**
	 * Row table loaded in onStart; columns used below are 1 kind code, 2 image or font id, 3 and 4
	 * position, 5 and 6 size, 7 command or icon id, 8 layer value for selected.
	 */
	public short rows[][] = null;
	public int mode2 = 0;

	/**
	 * Lock-icon positions for a -12 row with no record: slots 0 and 1 place image 161, and slots 4
	 * and 5 place image 162; the other slots are not read here.
	 */
	public int[][] buttons =
		{{ 350, 171, 57, 55, 422, 171, 255, 86 }, { 350, 284, 57, 55, 423, 283, 254, 86 },};
	/**
	 * Copied from column 8 of the last pressed positive row and read by getLayer.
	 */
	public int selected = 0;

	/**
	 * One flag per row; paint skips a positive row while its flag is nonzero.
	 */
	public byte[] claimed = null;
	public boolean fresh = false;

	public ShopPanel( boolean fresh ) {
		confirmId = 50;
		this.fresh = fresh;

		// When soundOn is false the lock icons use the compact coordinates, matching the compact
		// footer paintAt draws in that case.
		if( !GameController.soundOn )
			buttons = new int[][]{{ 170, 98, 31, 31, 208, 98, 120, 45 }, { 170, 166, 31, 31, 208, 163, 120, 45 },};
	}

	/**
	 * Returns 0 when the hero has no Progress record for levelId+10. With includeNext it returns
	 * the next level's field 3, or -1 once the next level would reach the length of record set 40;
	 * otherwise only ids 10 to 13 give a value.
	 */
	private static int computeReward( int levelId, boolean use4, boolean includeNext ) {
		int result = 0;
		int id = levelId + 10;
		Progress record = Progress.find( id, GameData.hero );

		if( record != null && record != null ) {
			if( includeNext ) {
				if( record.getLevel() + 1 >= DataLoader.getRecords( 40 ).length )
					result = -1;
				else
					result = Progress.getAmount( record, (short) ( record.getLevel() + 1 ), (byte) 3 );
			} else if( id == 10 || id == 11 || id == 12 ) {
				// use4 path: field 7 scaled by the hero LEVEL stat as a percent, plus field 4,
				// then multiplied by 2 for id 10 or 3 for ids 11 and 12, then by 10. Example:
				// field 7 = 50, LEVEL = 20 and field 4 = 5 give 10 + 5 = 15, id 10 doubles that to
				// 30, and the result is 300.
				if( use4 ) {
					int base = Progress.getAmount( record, record.getLevel(), (byte) 7 );
					// Integer division truncates the percentage before field 4 is added.
					base = base * DataUtil.getShortAt( GameData.hero.stats, EffectOverlay.LEVEL ) / 100;
					base += Progress.getAmount( record, record.getLevel(), (byte) 4 );

					if( id == 10 )
						base *= 2;
					else if( id == 11 )
						base *= 3;
					else if( id == 12 )
						base *= 3;
					result = base * 10;
				} else {
					// Without use4 the figure comes from Calc.combine over fields 11 and 12.
					result = Calc.combine( Progress.getAmount( record, record.getLevel(), (byte) 11 ),
							Progress.getAmount( record, record.getLevel(), (byte) 12 ), 2 );
				}
			} else if( id == 13 ) {
				result = Progress.getAmount( record, record.getLevel(), (byte) 5 );
			}

		}
		return result;
	}

	/**
	 * Draws a number in the font from column 2 of row r. Centering divides the font image width
	 * (info slot 2) by 10 to get one digit's width, then centers the digits inside column 5; for
	 * example, width 60 and three 8-pixel digits give an offset of 18.
	 */
	private void drawItem( Graphics g, int itemId, int posX, int posY, int r, boolean center ) {
		int offX = 0;
		if( center ) {
			int n = Painter.digitCount( itemId );
			int digitWidth = DataLoader.getInfo( rows[r][2] )[2] / 10;
			offX = ( rows[r][5] - n * digitWidth ) / 2;
		}
		Painter.drawNumber( g, itemId, rows[r][2], offX + ( rows[r][3] + posX ), rows[r][4] + posY );
	}

	/**
	 * Builds the overlay for a shop pack: type is stored as the key type and selects the type id
	 * (5, 1, 2, 4 and 3 map to 402, 202, 352, 252 and 302); any other type leaves the type id
	 * unset.
	 */
	public static EffectOverlay createPack( int type ) {
		EffectOverlay pack = new EffectOverlay();
		DataUtil.setShortAt( pack.stats, EffectOverlay.KEY_TYPE, (short) type );
		if( type == 5 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.TYPE_ID, (short) 402 );
		else if( type == 1 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.TYPE_ID, (short) 202 );
		else if( type == 2 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.TYPE_ID, (short) 352 );
		else if( type == 4 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.TYPE_ID, (short) 252 );
		else if( type == 3 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.TYPE_ID, (short) 302 );
		pack.recalculate();

		// Written after recalculate, so while soundOn is true and loadState is 0 the 180 is what
		// KEY_COST holds on return.
		if( GameController.soundOn && GameController.loadState == 0 )
			DataUtil.setShortAt( pack.stats, EffectOverlay.KEY_COST, (short) 180 );

		return pack;
	}

	@Override
	public final void onStart() {
		// Removes an ad through the SDK bridge when one is present.
		if( GameController.sdkBridge != null )
			GameController.sdkBridge.removeAdv();

		// The panel covers the whole screen from the origin, with distance holding the width.
		startX = 0;
		startY = 0;
		distance = GameManager.screenWidth;
		height = GameManager.screenHeight;

		// rows stays null until here, so onStart must run before paint or any press handling;
		// row 10 must exist for the overrides below.
		rows = DataLoader.loadTable( 50 );
		// Sized to the table so each row has its own flag, all starting at 0.
		claimed = new byte[rows.length];

		// A fresh panel swaps row 10's image and command; otherwise screen mode 5 swaps only its
		// command.
		if( fresh ) {
			rows[10][2] = 87;
			rows[10][7] = 1034;
		} else if( GameController.screenMode == 5 ) {
			rows[10][7] = 1056;
		}

		// Kind -10 matches no branch in paintAt, canPress or canDrop, so these rows are neither
		// drawn nor pressable. Saved byte values 1, 2 and 3 hide rows 2 to 4, rows 3 to 4, and row
		// 4 only.
		if( mode2 == 0 || mode2 == 1 ) {
			if( GameData.data.bytes[2] == 1 ) {
				rows[2][1] = -10;
				rows[3][1] = -10;
				rows[4][1] = -10;
			} else if( GameData.data.bytes[2] == 2 ) {
				rows[3][1] = -10;
				rows[4][1] = -10;
			} else if( GameData.data.bytes[2] == 3 ) {
				rows[4][1] = -10;
			}
		}
	}

	@Override
	public final void onSelect( int index ) {
		// Clears the row's claimed flag so paint shows its image again.
		claimed[index] = 0;
	}

	@Override
	public final void paint( Graphics g ) {
		paintAt( g, this.startX, this.startY );
	}

	@Override
	public final void paintAt( Graphics g, int baseX, int baseY ) {
		// Background image 77 at the panel origin; the rows are drawn over it.
		Painter.drawImage( g, 77, baseX, baseY );

		for(int index = 0; index < rows.length; ++index) {
			// Positive kinds are plain images, hidden while claimed.
			if( rows[index][1] > 0 && claimed[index] == 0 ) {
				Painter.drawImage( g, rows[index][2], rows[index][3] + baseX, rows[index][4] + baseY );
			} else if( rows[index][1] < -200 ) {
				int value = 0;

				// Kind -210 shows the income cost; -1 means none, and then neither the icon nor
				// the number is drawn.
				if( rows[index][1] == -210 ) {
					value = MyGame.getIncomeCost();
					if( value != -1 ) {
						if( GameController.soundOn )
							Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 37, rows[index][4] + baseY );
						else
							Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 25, rows[index][4] + baseY );
					}
				} else if( rows[index][1] > -206 ) {
					// Kinds -201 to -205 read data shorts 16 to 20; for example, -203 gives slot
					// 18 and table column 2.
					int slot = DataUtil.abs( rows[index][1] ) - 201 + 16;
					if( rows[index][1] == -205 ) {
						if( GameController.screenMode == 4 ) {
							value = MyGame.getTableValue( GameData.data.shorts[slot] % 10000 + 1, DataUtil.abs( rows[index][1] ) - 201 );
						} else {
							// Outside screen mode 4, kind -205 shows a tier from the hero LEVEL:
							// LEVEL 25 gives 24/10+1 = 3.
							value = ( DataUtil.getShortAt( GameData.hero.stats, EffectOverlay.LEVEL ) - 1 ) / 10 + 1;
						}
					} else {
						value = MyGame.getTableValue( GameData.data.shorts[slot] % 10000 + 1, DataUtil.abs( rows[index][1] ) - 201 );
					}

					if( value > 0 ) {
						if( GameController.soundOn ) {
							if( rows[index][1] != -205 )
								Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 13, rows[index][4]
										+ baseY );
							else
								Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 20, rows[index][4]
										+ baseY );
						} else {
							if( rows[index][1] != -205 )
								Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 13, ( rows[index][4]
										+ baseY - 2 ) );
							else
								Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 18, ( rows[index][4]
										+ baseY - 4 ) );
						}
					}
				} else if( rows[index][1] < -220 ) {
					// Kinds below -220 map to record ids from 10 upward; for example, -223 gives
					// id 12, which is also the data shorts index. The value is column 4 of the
					// chosen record modulo 100. Without a Progress record the value stays 0 and
					// nothing is drawn.
					int recordIndex = DataUtil.abs( rows[index][1] ) - 221;
					Progress si = Progress.find( recordIndex + 10, GameData.hero );
					if( si != null ) {
						int itemId = recordIndex + 10;
						int slot = itemId;

						Progress record = Progress.find( itemId, GameData.hero );
						if( record != null ) {
							DataLoader.getRecords( itemId );
							value = DataLoader.getRecord( itemId, GameData.data.shorts[slot] % 10000 + 1 ).shorts[4] % 100;
						} else
							value = -1;
						if( value == -1 )
							continue;
					}
				} else {
					// The remaining kinds, -206 to -220 except -210 (handled above), preview the
					// next level's field 3 through computeReward. The icon is drawn whenever the
					// record exists, even when the value is -1.
					int recordIndex = DataUtil.abs( rows[index][1] ) - 206;
					Progress d = Progress.find( recordIndex + 10, GameData.hero );
					if( d != null ) {
						value = computeReward( recordIndex, false, true );
						if( GameController.soundOn )
							Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 20, rows[index][4] + baseY );
						else
							Painter.drawImage( g, rows[index][7], ( rows[index][3] + baseX ) - 18, ( rows[index][4]
									+ baseY - 4 ) );
					}
				}

				// Only positive values are drawn, so 0 and -1 show no number.
				if( value > 0 )
					Painter.drawNumber( g, value, rows[index][2], rows[index][3] + baseX, rows[index][4] + baseY );
			} else if( rows[index][1] < -100 ) {
				// Kinds -101 to -200 show the data short at index -100-kind plus one, centered;
				// for example, -128 reads shorts[28].
				int slot = DataUtil.abs( rows[index][1] ) - 100;
				int n = GameData.data.shorts[slot] % 10000 + 1;
				drawItem( g, n, baseX, baseY, index, true );
			} else if( rows[index][1] == -12
					|| rows[index][1] == -13
					|| rows[index][1] == -14
					|| rows[index][1] == -15
					|| rows[index][1] == -16
					|| rows[index][1] == -17 ) {
				int value = 0;
				if( rows[index][1] == -14 ) {
					// Kinds -14, -15 and -16 all key off data short 28; -14 shows it plus one.
					drawItem( g, GameData.data.shorts[28] % 10000 + 1, baseX, baseY, index, false );
					continue;
				} else if( rows[index][1] == -15 ) {
					int itemId = GameData.data.shorts[28] % 10000;
					byte modeType = EffectOverlay.MODE_TYPE;
					DataRecord[] r = DataLoader.getRecords( 111 );
					// -15 picks column 6 of record set 111 when MODE_TYPE equals MODE_NORMAL, and
					// column 2 otherwise.
					itemId = modeType == EffectOverlay.MODE_NORMAL ? r[itemId].shorts[6] : r[itemId].shorts[2];
					drawItem( g, itemId, baseX, baseY, index, false );
					continue;
				} else if( rows[index][1] == -16 ) {
					short[][] details = DataLoader.loadRecord( 143 ).table;
					int itemId = GameData.data.shorts[28] % 10000;
					// -16 falls back to 0 when the index is past the end of table 143.
					if( itemId > details.length - 1 )
						value = 0;
					else
						value = details[itemId][9];
					drawItem( g, value, baseX, baseY, index, false );
					continue;
				} else if( rows[index][1] >= -13 ) {
					int n = 0;
					// The row position selects the record; a -12 row with no record draws lock
					// icons from buttons[recordIndex-1], so recordIndex must be 1 or 2 there.
					int recordIndex = rows[index][1] == -13 ? index - 24 : index - 20;
					Progress d = Progress.find( recordIndex + 10, GameData.hero );
					if( d != null ) {
						// -12 rows call computeReward with use4 true, and -13 rows with use4
						// false.
						n = computeReward( recordIndex, rows[index][1] == -12, false );
						drawItem( g, n, baseX, baseY, index, true );
					} else if( rows[index][1] == -12 ) {
						Painter.drawImage( g, 161, baseX + buttons[recordIndex - 1][0], baseY + buttons[recordIndex - 1][1] );
						Painter.drawImage( g, 162, baseX + buttons[recordIndex - 1][4], baseY + buttons[recordIndex - 1][5] );
					}
				} else {
					// -17 rows preview the gain at the next level for the record picked by row
					// position (index minus 25); rows without a Progress record are skipped
					// entirely.
					int recordIndex = index - 25;

					Progress d = Progress.find( recordIndex + 10, GameData.hero );
					if( d != null ) {
						int recordId = recordIndex + 10;
						d = Progress.find( recordId, GameData.hero );
						if( d == null )
							value = 0;
						else {
							// At the last level, or when field 2 differs between this level and
							// the next, the value is -1 and nothing is drawn.
							if( d.getLevel() + 1 >= DataLoader.getRecords( 40 ).length )
								value = -1;
							else {
								if( Progress.getAmount( d, d.getLevel(), (byte) 2 )
										!= Progress.getAmount( d, (short) ( d.getLevel() + 1 ), (byte) 2 ) ) {
									value = -1;
								} else {
									// For ids 10 to 12 the preview is the field 4 increase times
									// the same multiplier and factor 10 as computeReward, plus the
									// next level's field 7 scaled by LEVEL. Example: field 4 going
									// from 5 to 8 for id 11 gives 90, and a next field 7 of 40 at
									// LEVEL 20 adds 8, so the value is 98.
									if( recordId == 10 || recordId == 11 || recordId == 12 ) {
										int v1 = Progress.getAmount( d, d.getLevel(), (byte) 4 );
										int v2 = Progress.getAmount( d, (short) ( d.getLevel() + 1 ), (byte) 4 );

										if( recordId == 10 )
											v2 = ( v2 - v1 ) * 2 * 10;
										else if( recordId == 11 )
											v2 = ( v2 - v1 ) * 3 * 10;
										else if( recordId == 12 )
											v2 = ( v2 - v1 ) * 3 * 10;

										value = v2
												+ ( Progress.getAmount( d, (short) ( d.getLevel() + 1 ), (byte) 7 )
														* DataUtil
																.getShortAt( GameData.hero.stats, EffectOverlay.LEVEL ) / 100 );
									} else {
										// Other ids end with the next level's field 5.
										value = Progress.getAmount( d, d.getLevel(), (byte) 5 );
										value = Progress.getAmount( d, (short) ( d.getLevel() + 1 ), (byte) 5 );
									}
								}
							}
						}
					} else
						continue;

					// In English the number sits 18 pixels lower.
					if( GameController.english ) {
						// Unlike the other branches, a value of 0 is still drawn here; only -1
						// suppresses both the icon and the number.
						if( value != -1 ) {
							Painter.drawImage( g, rows[index][2], rows[index][3] + baseX, rows[index][4] + baseY );
							Painter.drawNumber( g, value, rows[index][6], rows[index][3] + baseX + rows[index][5],
									baseY + 18 + rows[index][4] );
						}
					} else {
						if( value != -1 ) {
							Painter.drawImage( g, rows[index][2], rows[index][3] + baseX, rows[index][4] + baseY );
							Painter.drawNumber( g, value, rows[index][6], rows[index][3] + baseX + rows[index][5],
									rows[index][4] + baseY );
						}
					}
				}
			}
		}

		// Footer: data ints 4 and 9 are shown modulo 100000000, so at most eight digits. With
		// sound on, the second pair is hidden in screen mode 4; the compact layout always shows
		// both.
		if( GameController.soundOn ) {
			Painter.drawImage( g, 1, baseX + 30, baseY + 490 );
			Painter.drawNumber( g, GameData.data.ints[4] % 100000000, 39, baseX + 53, baseY + 490 );
			if( GameController.screenMode != 4 )
				Painter.drawImage( g, 145, baseX + 230, baseY + 490 );
			if( GameController.screenMode != 4 )
				Painter.drawNumber( g, GameData.data.ints[9] % 100000000, 39, baseX + 267, baseY + 490 );
		} else {
			Painter.drawImage( g, 1, baseX + 13, baseY + 282 );
			Painter.drawNumber( g, GameData.data.ints[4] % 100000000, 39, baseX + 35, baseY + 286 );
			Painter.drawImage( g, 145, baseX + 147, baseY + 286 );
			Painter.drawNumber( g, GameData.data.ints[9] % 100000000, 39, baseX + 174, baseY + 286 );
		}
	}

	@Override
	public final boolean canDrag( int x, int y ) {
		return true;
	}

	@Override
	public final boolean canDrop( int x, int y ) {
		// A 2 by 2 box at the drop point is tested against each positive row; the first hit
		// dispatches that row's column 7 command and ends the scan. The drop is always reported as
		// handled.
		for(int n = 0; n < rows.length; ++n) {
			if( rows[n][1] > 0 )
				if( DataUtil.collidesRect(
						x,
						y,
						2,
						2,
						startX + rows[n][3],
						startY + rows[n][4],
						rows[n][5],
						rows[n][6] ) ) {
					screen.dispatcher.handleCommand( rows[n][7], this );
					break;
				}
		}
		return true;
	}

	@Override
	public final int getLayer() {
		// Column 4 of row selected+3 being -1 means no layer; otherwise the layer is the stored
		// selection.
		if( rows[selected + 3][4] == -1 )
			return -1;
		return selected;
	}

	@Override
	public final boolean canPress( int x, int y ) {
		for(int n = 0; n < rows.length; ++n) {
			if( rows[n][1] > 0 ) {
				if( DataUtil.collidesRect(
						x,
						y,
						2,
						2,
						startX + rows[n][3],
						startY + rows[n][4],
						rows[n][5],
						rows[n][6] ) ) {
					// Hits while the screen is busy, or on rows 6 and 7 without skill slots 11 and
					// 12, are consumed with no action.
					if( screen.isBusy() )
						return true;
					if( n == 6 && Progress.findSkillSlot( 11, GameData.hero ) == -1 )
						return true;
					if( n == 7 && Progress.findSkillSlot( 12, GameData.hero ) == -1 )
						return true;

					short[] desc = DataLoader.getInfo( rows[n][2] );
					// paint draws a positive row only while its claimed entry is 0, so a nonzero
					// hideMark hides the pressed image; onSelect resets it to 0.
					claimed[n] = hideMark;
					selected = rows[n][8];
					// Centers the popup image in the row rectangle using the image size from its
					// info (slots 2 and 3); for example, a row width of 80 and an image width of
					// 50 give an inset of 15.
					ItemPopup p = new ItemPopup( x, y, startX + rows[n][3] + ( rows[n][5] - desc[2] )
							/ 2, startY + rows[n][4] + ( rows[n][6] - desc[3] ) / 2, rows[n][2], this );
					p.index = n;
					Sound.playSound( 109 );
					screen.pushScreen( p );
					return true;
				}
			} else if( rows[n][1] > -10 ) {
				if( DataUtil.collidesRect(
						x,
						y,
						2,
						2,
						startX + rows[n][3],
						startY + rows[n][4],
						rows[n][5],
						rows[n][6] ) ) {
					ItemScreen is = null;
					// Kind -1 gives pack 0. Packs 0 to 4 set an image and createPack types 5, 1,
					// 3, 4 and 2; kind 0 gives pack -1, which matches none, so the screen is
					// pushed with only what onStart set.
					int pack = DataUtil.abs( rows[n][1] ) - 1;

					is = new ItemScreen( 41 );

					is.onStart();

					if( pack == 0 ) {
						is.rows[1][2] = 165;
						is.overlay = createPack( 5 );
					} else if( pack == 1 ) {
						is.rows[1][2] = 166;
						is.overlay = createPack( 1 );
					} else if( pack == 2 ) {
						is.rows[1][2] = 167;
						is.overlay = createPack( 3 );
					} else if( pack == 3 ) {
						is.rows[1][2] = 168;
						is.overlay = createPack( 4 );
					} else if( pack == 4 ) {
						is.rows[1][2] = 169;
						is.overlay = createPack( 2 );
					}

					screen.pushScreen( is );
					return true;
				}
			}

		}
		// Presses that hit no row are still reported as handled.
		return true;
	}

	@Override
	public final boolean canRelease( int x, int y ) {
		return true;
	}

	@Override
	public final Object getPayload() {
		return null;
	}
}
