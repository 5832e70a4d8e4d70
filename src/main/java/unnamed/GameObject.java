package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Object that reports a frame, a position, a size and its sprite list, and draws itself.
 */
public interface GameObject {
    void init();

    int getFrame();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    IntList getSprites();

    void draw(Graphics graphics, int i, int i2);
}
