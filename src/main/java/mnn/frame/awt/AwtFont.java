package mnn.frame.awt;

import java.awt.Font;

import mnn.frame.base.GFont;

/**
 * {@link GFont} on a java.awt.Font; STYLE_BOLD and STYLE_ITALIC are Font.BOLD and Font.ITALIC.
 */
public class AwtFont implements GFont {
	private final Font font;

	AwtFont(Font font) {
		this.font = font;
	}

	Font getFont() {
		return this.font;
	}

	@Override
	public GFont deriveFont(float size) {
		return new AwtFont(this.font.deriveFont(size));
	}

	@Override
	public GFont deriveFont(float size, int style) {
		// Font.deriveFont takes the style first and the size second.
		return new AwtFont(this.font.deriveFont(style, size));
	}
}
