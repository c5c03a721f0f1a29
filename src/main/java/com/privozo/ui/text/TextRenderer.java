package com.privozo.ui.text;

/**
 * The text drawing helper GameControl_Gdx keeps; text itself is drawn through Painter.
 */
public class TextRenderer {
}
