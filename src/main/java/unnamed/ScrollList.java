/*
 * Scrollable column of strings drawn in the "text" font inside a clipped viewport. drag moves the
 * rows with the pointer and clamps scrollOffset so the list never leaves the viewport. Callers set
 * lastPointerY on press before the first drag. setItems reads the viewport height, so setBounds
 * should come first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {
	Rect viewport;
	private String[] items;
	private Font font;
	boolean dragging;
	private int dragDelta;
	private int scrollOffset;
	int lastPointerY;
	private boolean atEnd;
	int textAnchor;
	int textX;

	public ScrollList() {
		dragging = false;
		textAnchor = 0;
		textX = 0;
		viewport = new Rect();
		font = GameMain.getFont("text");
	}

	public final void setBounds(int x, int y, int width, int height) {
		viewport.x = 15;
		viewport.y = 75;
		viewport.width = 187;
		viewport.height = 196;
		textX = viewport.x;
	}

	/**
	 * Lists that fit entirely in the viewport are marked atEnd, so dragging does nothing for them;
	 * a longer list clears the flag again.
	 */
	public final void setItems(String[] items) {
		this.items = items;
		atEnd = viewport.height >= items.length * font.getLineHeight();

	}

	public final void paint(Graphics g) {
		int textHeight = font.getLineHeight();
		g.setClip(viewport.x, viewport.y, viewport.width, viewport.height);

		for (int i = 0; i < items.length; ++i) {
			int yPos = viewport.y + i * textHeight + scrollOffset;
			// Rows starting up to one line above the viewport are still drawn, since they can be
			// partly visible.
			if (yPos >= viewport.y - font.getLineHeight() && yPos < viewport.y + viewport.height) {
				font.drawString(g, items[i], textX, yPos, textAnchor);
			}
		}

	}

	public final void drag(int pointerY) {
		if (!atEnd) {
			// A pointer moving from 100 to 90 gives a delta of 10, moving the rows up 10 pixels
			// with it.
			dragDelta = lastPointerY - pointerY;
			scrollOffset -= dragDelta;
			lastPointerY = pointerY;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}

			// 20 rows of height 15 in a 196-pixel viewport give -104, which stops the last row at
			// the bottom edge.
			int minOffset = -(items.length * font.getLineHeight()) + viewport.height;
			if (scrollOffset < minOffset) {
				scrollOffset = minOffset;
			}

		}
	}

	public final void reset() {
		dragging = false;
		dragDelta = 0;
		scrollOffset = 0;
		lastPointerY = 0;
	}
}
