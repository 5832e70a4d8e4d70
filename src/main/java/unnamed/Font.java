/*
 * Contract for text renderers: line height and anchored string drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Font {
	public int getLineHeight();
	public void drawString(Graphics g, String str, int x, int y, int anchor);
}
