/*
 * Ground obstacle of type 0. init loads its frame into the shared sprites and takes its size, and
 * must run before any size query or draw. draw stacks frameCount copies upward from the anchor,
 * and getOffsetY lifts the image by its height so its bottom rests there. The hit height drops 37
 * pixels, so a 100-pixel image gives 63. Asking for a destroy animation throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Obstacle implements GameObject {
	private int imageWidth;
	private int imageHeight;
	private static Sprites theme = Sprites.getInstance();
	private int resourceKey;
	private int baseX;
	private int baseY;
	private int frameCount;
	private int spanHeight;
	private int baseOffset;

	public Obstacle() {
		baseX = 0;
		baseY = 0;
		frameCount = 1;
		baseOffset = -37;
	}

	public final void init() {
		theme.loadFrame(70271029);
		resourceKey = 70271029;
		imageWidth = theme.getFrameWidth(resourceKey);
		imageHeight = theme.getFrameHeight(resourceKey);
		spanHeight = imageHeight * frameCount;
	}

	public final int getWidth() {
		return imageWidth;
	}

	public final int getType() {
		return 0;
	}

	public final int getOffsetY() {
		return -imageHeight;
	}

	public final int getHitWidth() {
		return imageWidth;
	}

	public final int getHitHeight() {
		return spanHeight + baseOffset;
	}

	public final void draw(Graphics g, int x, int y) {
		for (int i = 0; i < frameCount; ++i) {
			theme.drawFrame(g, resourceKey, x, y - i * imageHeight);
		}

	}

	public final IntList getDestroyAnimation() {
		throw new RuntimeException("Obstacle dont have destroy animation");
	}
}
