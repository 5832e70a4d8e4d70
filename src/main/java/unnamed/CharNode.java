/*
 * Singly linked node holding one character and its x, y, width and height.
 */
package unnamed;

final class CharNode {
	CharNode next;
	public char ch;
	public int x;
	public int y;
	public int width;
	public int height;

	CharNode(BitmapFont font) {
	}
}
