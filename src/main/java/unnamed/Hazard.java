/*
 * Tall hazard object. init loads its frame into the shared sprites and takes its size from it, and
 * must run before any size query or draw. The hit box keeps the full width but trims 90 pixels
 * from the height, so a 120-pixel image yields a hit height of 30. It has no destroy animation,
 * and asking for one throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This has the same layout as Obstacle but uses a different image and a bigger hit-box cut.
 * getType returns type, which is 1.
 */
public final class Hazard implements GameObject {
	private static Sprites theme = Sprites.getInstance();
	private int imageWidth;
	private int imageHeight;
	private int resourceKey;
	private int type;
	private int baseX;
	private int frameCount;
	private int spanHeight;
	private int baseOffset;

	public Hazard() {
		type = 1;
		baseX = 0;
		frameCount = 1;
		baseOffset = -90;
	}

	public final void init() {
		theme.loadFrame(70287414);
		resourceKey = 70287414;
		imageWidth = theme.getFrameWidth(resourceKey);
		imageHeight = theme.getFrameHeight(resourceKey);
		spanHeight = imageHeight * frameCount;
	}

	public final int getWidth() {
		return imageWidth;
	}

	public final int getType() {
		return type;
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

		// Leaves the clip at the full 240 by 320 area and the colour green for whatever draws
		// next.
		g.setClip(0, 0, 240, 320);
		g.setColor(65280);
	}

	public final IntList getDestroyAnimation() {
		throw new RuntimeException("Obstacle dont have destroy animation");
	}
}
