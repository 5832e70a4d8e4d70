/*
 * Floating score label: an icon followed by the number, rising 100 pixels per second from the set
 * position. update marks it halfway after 0.2 s and finished after 1 s. Nothing is drawn while x
 * or y is zero, so setPosition must give nonzero coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup {
	private Sprites theme;
	private int value;
	private Font font;
	private float timer;
	private float offset;
	private int x;
	private int y;
	private int iconOffsetX;
	private int iconOffsetY;
	private boolean finished;
	private boolean halfway;

	public ScorePopup(int value, Font font) {
		theme = Sprites.getInstance();
		finished = false;
		halfway = false;
		this.value = value;
		this.font = font;
		iconOffsetX = theme.getWidth(40435741) + 3;
		// Centres the icon on the text line: a line height of 20 and an icon height of 12 give 4.
		iconOffsetY = (font.getLineHeight() - theme.getHeight(40435741)) / 2;
	}

	public final void update(float dt) {
		timer += dt;
		offset += dt * 100.0F;
		if (!halfway && timer >= 0.2F) {
			halfway = true;
		}

		if (timer >= 1.0F) {
			timer = 0.0F;
			offset = 0.0F;
			finished = true;
		}

	}

	public final void paint(Graphics g) {
		if (x != 0 && y != 0) {
			theme.drawTile(g, 40435741, x - iconOffsetX, y + iconOffsetY - (int) offset);
			g.setClip(x, y - (int) offset, 100, font.getLineHeight());
			font.drawString(g, value + "", x, y - (int) offset, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isHalfway() {
		return halfway;
	}
}
