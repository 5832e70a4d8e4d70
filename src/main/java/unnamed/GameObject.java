/*
 * Declares what obstacles and collectibles provide: setup, size and hitbox queries, a
 * destroy-animation list, and drawing with two int arguments.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameObject {
    void init();

    int getWidth();

    int getType();

    int getOffsetY();

    int getHitWidth();

    int getHitHeight();

    IntList getDestroyAnimation();

    void draw(Graphics graphics, int i, int i2);
}
