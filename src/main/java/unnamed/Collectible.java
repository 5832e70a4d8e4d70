/*
 * Pickup object sized from its shared sprite. The caller sets a nonzero resourceKey and then calls
 * init before any size query. Its hit box is padded beyond the image, and getType reports -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Collectible implements GameObject {
	private int width;
	private int height;
	private static Sprites theme = Sprites.getInstance();
	public int resourceKey;
	private int collisionId;
	private IntList destroyAnim;

	public Collectible() {
		collisionId = -1;
	}

	public final void init() {
		BeatSequencer.assertTrue(resourceKey != 0);
		width = theme.getWidth(resourceKey);
		height = theme.getHeight(resourceKey);
		destroyAnim = new IntList(2);
	}

	public final void draw(Graphics g, int x, int y) {
		theme.drawTile(g, resourceKey, x, y);
	}

	public final int getWidth() {
		return width;
	}

	public final int getType() {
		return collisionId;
	}

	public final int getOffsetY() {
		// A height of 20 gives -26, lifting the image 6 pixels above the anchor.
		return -height - 6;
	}

	public final int getHitWidth() {
		return width + 4;
	}

	public final int getHitHeight() {
		return height + 6;
	}

	public final IntList getDestroyAnimation() {
		return destroyAnim;
	}
}
