package unnamed;

final class CharNode {
	CharNode next;
	public char ch;
	public int advance;
	public int offsetX;
	public int offsetY;
	public int boxHeight;

	/**
	 * The constructor takes a font but does nothing with it. Every field starts at its default
	 * value.
	 */
	CharNode(BitmapFont font) {
	}
}
