/*
 * Turns the bitmap font data in cha.dat into per-character libGDX textures and draws strings with
 * them. When GameController.english is set, it measures and draws through a BmpFont loaded from
 * eng.fnt and eng.png instead. load must run first: it either creates bmpFont, or parses the file
 * into the size, bitmap, index and character-table fields and allocates the pixmap and texture
 * caches. draw then builds each missing glyph on first use through buildGlyph, which decodes
 * one-bit rows into a white pixmap. It draws that texture tinted with the graphics color and cut
 * to the clip rectangle, while charWidth and stringWidth give the widths used for layout.
 */
package com.privozo.util.com;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.privozo.data.DataLoader;
import com.privozo.data.ImageData_Gdx;
import com.privozo.game.com.GameController;
import com.privozo.game.GameManager;
import com.privozo.util.Font;
import com.privozo.util.FileUtil;
import com.privozo.util.Graphics;

/**
 * 
 * 此类把字库文件中的数据在内存中还原为字体
 * 
 * */
public class JFont_Gdx implements FontRenderer {
	/**
	 * Caches indexed directly by char value; load sizes both at 70000, so every char from 0 to
	 * 0xFFFF has a slot. A null texture slot means the glyph has not been built yet or could not
	 * be.
	 */
	public Pixmap pixmaps[] = null;
	public Texture textures[] = null;

	/**
	 * Two big-endian bytes per char starting at U+4E00 hold the 1-based glyph number in
	 * chineseBitmap, and 0 means no glyph; for example, bytes 0x00 0x05 select glyph 4.
	 */
	public byte[] chineseIndex = null;
	/**
	 * Glyphs are addressed 0-9 for digits, 10-35 for A-Z and 36-61 for a-z, each one being
	 * englishHeight rows of ceil(englishWidth / 8) bytes.
	 */
	public byte[] englishBitmap = null;
	public byte englishWidth = 12;
	public byte englishHeight = 12;
	private BmpFont bmpFont;
	/**
	 * Side of the square pixmap built for these glyphs, set in load from ImageData_Gdx.textureSize
	 * of the height; chineseSize and punctSize work the same way.
	 */
	public short englishSize = 12;
	public byte[] chineseBitmap = null;
	public byte chineseWidth = 12;
	public byte chineseHeight = 12;
	public short chineseSize = 12;
	public byte[] punctBitmap = null;
	public byte punctWidth = 12;
	public byte punctHeight = 12;
	public short punctSize = 12;
	/**
	 * Char codes of the glyphs in punctBitmap, in glyph order; entries are compared as unsigned
	 * bytes, so only chars 0 to 255 can match.
	 */
	public byte[] charTable = null;
	/**
	 * Masks for bits 7 down to 0, so bit 0 of the decode loop reads the leftmost pixel of each
	 * byte.
	 */
	int[] bitMasks = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
	/**
	 * 
	 * 通过设置此值可以决定是否使用字库
	 * */
	public boolean disabled = false;

	/**
	 * Reads up to four bytes as a big-endian value, and a null or longer array gives 0; for
	 * example, {0, 0, 1, 2} gives 1 * 256 + 2 = 258.
	 */
	private static int bytesToInt(byte[] b) {
		int myint = 0;
		if (b == null || b.length > 4) {
			return 0;
		}
		for (int i = 0; i < b.length; i++) {
			myint = (myint << 8) | (b[i] & 0xff);
		}
		return myint;
	}

	/**
	 * 
	 * @param charValue
	 *            -制造并缓存字符指定字符的图元.
	 */
	private void buildGlyph(char charValue) {
		// When disabled is set nothing is built and the texture slot stays null, so draw only
		// advances past the char.
		if (disabled != true) {
			if (charValue < 0x4E00) {
				if ((charValue >= 48 && charValue <= 57)
						|| (charValue >= 97 && charValue <= 122)
						|| (charValue >= 65 && charValue <= 90)) {
					byte width = englishWidth;
					// 创建像素图
					if (pixmaps[charValue] == null) {
						Pixmap pixmap = new Pixmap(englishSize, englishSize,
								Pixmap.Format.RGBA8888);
						pixmap.setColor(Color.WHITE.r, Color.WHITE.g,
								Color.WHITE.b, Color.WHITE.a);
						// Bytes per glyph row, with a partial byte rounded up: width 12 gives 1 +
						// 1 = 2.
						int cols = width / 8 + (width % 8 == 0 ? 0 : 1);
						int index = 0;
						// 为必要的ascii字符绘制图元到创建图元
						if (charValue >= 48 && charValue <= 57) {
							// For example, 'B' (66) gives 10 + (66 - 65) = 11.
							index = 0 + (charValue - 48);
						} else if (charValue >= 65 && charValue <= 90) {
							index = 10 + (charValue - 65);
						} else if (charValue >= 97 && charValue <= 122) {
							index = 36 + (charValue - 97);
						}

						for (int line = 0; line < englishHeight; line++) {
							for (int col = 0; col < cols; col++) {
								for (int bit = 0; bit < 8; bit++) {
									// The byte offset is glyph * height * cols + row * cols + col,
									// and the pixel x is col * 8 + bit; with height 12 and cols 2,
									// glyph 11 row 3 byte 1 reads 264 + 6 + 1 = 271.
									if ((englishBitmap[index * englishHeight
											* cols + cols * line + col] & bitMasks[bit]) == bitMasks[bit]) {
										pixmap.drawPixel(0 + bit + col * 8, 0
												+ line);
									}
								}
							}
						}
						// 缓存图元作为纹理
						pixmaps[charValue] = pixmap;
						textures[charValue] = new Texture(pixmap);
						textures[charValue].setFilter(
								Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
					} else {
						// A pixmap already cached is reused, and only a new texture is made from
						// it.
						textures[charValue] = new Texture(pixmaps[charValue]);
						textures[charValue].setFilter(
								Texture.TextureFilter.Linear,
								Texture.TextureFilter.Linear);
					}
				} else {
					// Any other char below U+4E00 uses punctBitmap; its pixmap is rebuilt each
					// time this branch runs, and its texture gets no filter setting.
					byte width = punctWidth;
					Pixmap pixmap = new Pixmap(punctSize, punctSize,
							Pixmap.Format.RGBA8888);
					pixmap.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b,
							Color.WHITE.a);
					int cols = width / 8 + (width % 8 == 0 ? 0 : 1);
					// If the char is not in charTable, index stays 0 and the first punctuation
					// glyph is drawn for it.
					int index = 0;
					for (int i = 0; i < charTable.length; i++) {
						if (charValue == (charTable[i] & 0xff)) {
							index = i;
							break;
						}
					}
					for (int line = 0; line < punctHeight; line++) {
						for (int col = 0; col < cols; col++) {
							for (int bit = 0; bit < 8; bit++) {
								if ((punctBitmap[index * punctHeight * cols
										+ cols * line + col] & bitMasks[bit]) == bitMasks[bit]) {
									pixmap.drawPixel(0 + bit + col * 8, 0
											+ line);
								}
							}
						}
					}
					pixmaps[charValue] = pixmap;
					textures[charValue] = new Texture(pixmap);
				}
			} else if (charValue < 0xA000) {
				byte width = chineseWidth;
				Pixmap pixmap = new Pixmap(chineseSize, chineseSize,
						Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b,
						Color.WHITE.a);
				int cols = width / 8 + (width % 8 == 0 ? 0 : 1);
				// For example, U+4E01 reads bytes 2 and 3 of chineseIndex.
				int index = ((chineseIndex[(charValue - 0x4e00) * 2] & 0xff) * 256)
						+ (chineseIndex[(charValue - 0x4e00) * 2 + 1] & 0xff)
						- 1;
				// A table value of 0 gives -1 here, so nothing is cached and draw advances by
				// punctWidth without drawing.
				if (index != -1) {
					for (int line = 0; line < chineseHeight; line++) {
						for (int col = 0; col < cols; col++) {
							for (int bit = 0; bit < 8; bit++) {
								if ((chineseBitmap[index * chineseHeight * cols
										+ cols * line + col] & bitMasks[bit]) == bitMasks[bit]) {
									pixmap.drawPixel(0 + bit + col * 8, 0
											+ line);
								}
							}
						}
					}
					// 缓存图元作为纹理
					pixmaps[charValue] = pixmap;
					textures[charValue] = new Texture(pixmap);
					textures[charValue].setFilter(Texture.TextureFilter.Linear,
							Texture.TextureFilter.Linear);
				}
			}
		}
	}

	@Override
	public final int charWidth(char c) {
		// In English, widths come from the bitmap font, and a space counts half its spaceWidth.
		if (GameController.english) {
			if (c == ' ')
				return (int) (bmpFont.spaceWidth()) / 2;
			else {
				return (int) (bmpFont.measure(c + "").width);
			}
		} else {
			// As draw advances: 0x4E00..0x9FFF take the full chineseWidth, chars from 0xA000 (no
			// glyph) take punctWidth, and every other char takes half of englishWidth.
			if (c >= 0x4E00 && c < 0xA000) {
				if (c == ' ')
					return this.chineseWidth / 2;
				else
					return this.chineseWidth;
			}
			if (c >= 0xA000)
				return punctWidth;
			return englishWidth / 2;
		}
	}

	@Override
	public final int stringWidth(String s) {
		// Sums charWidth over every char, so an empty string gives 0.
		int total = 0;
		int i = 0;
		// s must be non-null.
		while (i < s.length()) {
			total += charWidth(s.charAt(i));
			i++;
		}
		return total;
	}

	@Override
	public final Font load() {
		// Returns a new Font in every case, while the parsed data goes into this renderer's
		// fields.
		Font f = new Font();
		// English loads the eng.fnt/eng.png bitmap font instead of cha.dat.
		if (GameController.english) {
			FileHandle fntFileHandle = JFile_Gdx.getFileHandle("/eng.fnt");
			FileHandle imgFileHandle = JFile_Gdx.getFileHandle("/eng.png");
			bmpFont = new BmpFont(fntFileHandle, imgFileHandle);
		} else {
			// cha.dat is parsed only while textures is still null, that is, on the first
			// non-English load.
			if (disabled != true && textures == null) {
				byte[] fontBytes = FileUtil.readBytes("/cha.dat");
				try {
					// An exception anywhere in the parsing below is caught without a message, and
					// fields assigned before it keep their new values.
					DataLoader.usingFontFile = true;
					// Header bytes 0-5 are width and height for the english, chinese and
					// punctuation glyphs, read as signed bytes.
					englishWidth = fontBytes[0];
					englishHeight = fontBytes[1];
					chineseWidth = fontBytes[2];
					chineseHeight = fontBytes[3];
					punctWidth = fontBytes[4];
					punctHeight = fontBytes[5];
					System.out.println("字体大小 -  " + this.englishWidth + "   "
							+ this.englishHeight + "  " + this.chineseWidth
							+ "  " + this.chineseHeight + "   "
							+ this.punctWidth + "   " + this.punctHeight);
					englishSize = (short) ImageData_Gdx
							.textureSize(this.englishHeight);
					punctSize = (short) ImageData_Gdx
							.textureSize(this.punctHeight);
					chineseSize = (short) ImageData_Gdx
							.textureSize(this.chineseHeight);
					// Bytes 6-21 hold four big-endian lengths in this order: english bitmap,
					// chinese bitmap, punctuation bitmap and chinese index.
					byte[] temp = new byte[4];
					System.arraycopy(fontBytes, 6, temp, 0, 4);
					int englishBitmapLength = bytesToInt(temp);
					System.arraycopy(fontBytes, 10, temp, 0, 4);
					int chineseBitmapLength = bytesToInt(temp);
					System.arraycopy(fontBytes, 14, temp, 0, 4);
					int punctBitmapLength = bytesToInt(temp);
					System.arraycopy(fontBytes, 18, temp, 0, 4);
					int chineseIndexLength = bytesToInt(temp);
					englishBitmap = new byte[englishBitmapLength];
					chineseBitmap = new byte[chineseBitmapLength];
					punctBitmap = new byte[punctBitmapLength];
					chineseIndex = new byte[chineseIndexLength];
					// The four sections follow back to back from byte 22, each starting where the
					// previous one ends.
					System.arraycopy(fontBytes, 22, englishBitmap, 0,
							englishBitmapLength);
					System.arraycopy(fontBytes, 22 + englishBitmapLength,
							chineseBitmap, 0, chineseBitmapLength);
					System.arraycopy(fontBytes, 22 + englishBitmapLength
							+ chineseBitmapLength, punctBitmap, 0,
							punctBitmapLength);
					System.arraycopy(fontBytes, 22 + englishBitmapLength
							+ chineseBitmapLength + punctBitmapLength,
							chineseIndex, 0, chineseIndexLength);
					// Everything after the index, up to the end of the file, becomes charTable.
					byte table[] = new byte[fontBytes.length
							- (22 + englishBitmapLength + chineseBitmapLength
									+ punctBitmapLength + chineseIndexLength)];
					System.arraycopy(fontBytes, 22 + englishBitmapLength
							+ chineseBitmapLength + punctBitmapLength
							+ chineseIndexLength, table, 0, table.length);
					charTable = table;
				} catch (Exception e) {
				}
			}
			// Reallocated on every non-English load. This drops all cached glyphs even when the
			// file is not read again.
			this.textures = new Texture[70000];
			this.pixmaps = new Pixmap[70000];

		}
		return f;
	}

	@Override
	public final int getHeight() {
		if (GameController.english) {
			// In English the height is spaceWidth plus 5.
			return ((int) (bmpFont.spaceWidth())) + 5;
		} else {
			// Outside English mode the line height is the english glyph height.
			return englishHeight;
		}
	}

	/**
	 * Draws s char by char starting at x, y; anchor reaches only the bitmap font and is not used
	 * on the glyph path.
	 */
	public final void draw(Graphics graphics, String s, int x, int y, int anchor) {
		Graphics_Gdx g = (Graphics_Gdx) graphics;
		if (GameController.english) {
			// Converts the clip to bottom-up coordinates, whose bottom edge is height - clipY -
			// clipHeight.
			bmpFont.setClip(g.clipX, (g.height - g.clipY)
					- g.clipHeight, g.clipWidth, g.clipHeight);
			int startX = x;
			for (int i = 0; i < s.length(); i++) {
				char charValue = s.charAt(i);
				if (charValue == ' ') {
					startX += (int) (bmpFont.spaceWidth()) / 2;
				} else {
					int color = g.color;
					Graphics_Gdx.prepareDraw();
					// Splits 0xRRGGBB into channels divided by 256, so 0xFF gives 255/256.
					bmpFont.setColor(((color & 0x00ff0000) >> 16) / 256f,
							((color & 0x0000ff00) >> 8) / 256f,
							(color & 0x000000ff) / 256f);
					bmpFont.draw(g.batch, "" + charValue, startX, y, anchor);
					startX += charWidth(charValue);
				}
			}
		} else {
			int startX = x;
			int startY = y;
			for (int i = 0; i < s.length(); i++) {
				char charValue = s.charAt(i);
				if (charValue == ' ') {
					startX += this.punctWidth / 2;
				} else {
					// Glyphs are built on first use and then stay cached by char value.
					if (textures[charValue] == null) {
						this.buildGlyph(charValue);
					}
					// A slot still null means no glyph could be built, so the char only takes
					// punctWidth of space.
					if (textures[charValue] == null)
						startX += punctWidth;
					else {
						int color = g.color;
						Graphics_Gdx.prepareDraw();
						g.batch.setColor(((color & 0x00ff0000) >> 16) / 256f,
								((color & 0x0000ff00) >> 8) / 256f,
								(color & 0x000000ff) / 256f, 1f);
						int clipX = graphics.getClipX();
						int clipY = graphics.getClipY();
						int clipWidth = graphics.getClipWidth();
						int clipHeight = graphics.getClipHeight();
						// Source rectangle within the glyph texture: it is reset for each char to
						// a full chineseWidth by chineseHeight cell and then cut down by the
						// clipping below.
						int imageX = 0;
						int imageY;
						int imageWidth = this.chineseWidth;
						int imageHeight = this.chineseHeight;
						{
							int regionX = clipX;
							// 裁剪区域在屏幕坐标中的纵向起点
							int regionY = GameManager.screenHeight - clipY - clipHeight;
							int regionWidth = clipWidth;
							int regionHeight = clipHeight;
							if (charValue < 0x4E00) {
								// Chars below U+4E00 advance by half englishWidth, so width 12
								// advances 6.
								int width = englishWidth / 2;
								// A glyph fully left or right of the clip only advances, and one
								// fully above or below neither draws nor advances. Vertically, the
								// glyph is taken to span from startY - englishSize to that plus
								// chineseHeight.
								if (startX + width < regionX) {
									startX += width;
								} else if ((startY + this.chineseHeight - englishSize) < regionY) {
									// 在裁剪区域之外，不绘制
								} else if (startX > regionX + regionWidth) {
									startX += width;
								} else if (startY - englishSize > regionY + regionHeight) {
									// 在裁剪区域之外，不绘制
								} else {
									int drawX;
									// A glyph crossing the left edge is cut: with regionX 100,
									// startX 94 and chineseWidth 12, imageWidth becomes 6, imageX
									// 6 and drawX 100.
									if (startX >= regionX) {
										drawX = startX;
									} else {
										imageWidth -= regionX - startX;
										imageX += regionX - startX;
										drawX = regionX;
									}
									// A glyph crossing the right edge loses its overhang from
									// imageWidth, measured with the advance width.
									if (startX + width > regionX + regionWidth) {
										imageWidth -= startX + width - regionX
												- regionWidth;
									}
									int drawY;
									// Below the region bottom, the overlap is taken off
									// imageHeight and drawing starts at regionY + englishSize.
									if (startY - englishSize >= regionY) {
										drawY = startY;
									} else {
										imageHeight -= (regionY
												- (startY - englishSize + 0));
										drawY = regionY + englishSize;
									}
									// Past the region top, the overflow becomes imageY, the source
									// rows skipped at the top of the texture, and is taken off
									// imageHeight.
									if (startY - englishSize + this.chineseHeight > regionY
											+ regionHeight) {
										imageY = startY - englishSize
												+ this.chineseHeight - regionY
												- regionHeight;
										imageHeight -= imageY;
									} else {
										imageY = 0;
									}
									if ((charValue >= 48 && charValue <= 57)
											|| (charValue >= 97 && charValue <= 122)
											|| (charValue >= 65 && charValue <= 90)) {
										// Both branches draw the same source rectangle, placed
										// chineseSize below drawY.
										g.batch
												.draw(this.textures[charValue],
														drawX,
														drawY - chineseSize,
														imageX,
														imageY,
														imageWidth,
														imageHeight);
									} else {
										g.batch
												.draw(this.textures[charValue],
														drawX,
														drawY - chineseSize,
														imageX,
														imageY,
														imageWidth,
														imageHeight);
									}
									startX += width;
								}
							} else {
								// Chars from U+4E00 advance by the full chineseWidth and go
								// through the same clipping.
								byte width = chineseWidth;
								if (startX + width < regionX) {
									startX += width;
								} else if ((startY + this.chineseHeight - englishSize) < regionY) {
									// 在裁剪区域之外，不绘制
								} else if (startX > regionX + regionWidth) {
									startX += width;
								} else if (startY - englishSize > regionY + regionHeight) {
									// 在裁剪区域之外，不绘制
								} else {
									int drawX;
									if (startX >= regionX) {
										drawX = startX;
									} else {
										imageWidth -= regionX - startX;
										imageX += regionX - startX;
										drawX = regionX;
									}
									if (startX + width > regionX + regionWidth) {
										imageWidth -= startX + width - regionX
												- regionWidth;
									}
									int drawY;
									if (startY - englishSize >= regionY) {
										drawY = startY;
									} else {
										imageHeight -= (regionY
												- (startY - englishSize + 0));
										drawY = regionY + englishSize;
									}
									if (startY - englishSize + this.chineseHeight > regionY
											+ regionHeight) {
										imageY = startY - englishSize
												+ this.chineseHeight - regionY
												- regionHeight;
										imageHeight -= imageY;
									} else {
										imageY = 0;
									}
									// In this partial-clip case startX advances only when the
									// glyph is drawn.
									if (charValue < 0xa000) {
										g.batch
												.draw(this.textures[charValue],
														drawX,
														drawY - chineseSize,
														imageX,
														imageY,
														imageWidth,
														imageHeight);
										startX += this.chineseWidth;
									}
								}

							}
						}
					}
				}
			}

		}
	}
}
