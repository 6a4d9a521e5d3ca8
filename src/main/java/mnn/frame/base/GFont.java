/*
 * Font interface that derives sized fonts; style takes STYLE_NONE, STYLE_BOLD or STYLE_ITALIC.
 */
package mnn.frame.base;

/**
 * フォントクラス
 */
public interface GFont {
	public static final int STYLE_NONE = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	
	public GFont deriveFont(float size);
	public GFont deriveFont(float size, int style);
}
