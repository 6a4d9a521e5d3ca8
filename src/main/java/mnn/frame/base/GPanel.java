/*
 * Drawing surface contract: request a repaint, repaint now, release, report its size.
 */
package mnn.frame.base;

/**
 * 再描画リクエスタ-インターフェース
 */
public interface GPanel {
	void paint();
	void paintNow();
	void destroy();
	int getWidth();
	int getHeight();
}
