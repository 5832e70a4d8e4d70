/*
 * Rectangle whose contains test counts all four edges as inside.
 */
package unnamed;

public final class Rect {
	int x;
	int y;
	int width;
	int height;

	public final boolean contains(int px, int py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}
}
