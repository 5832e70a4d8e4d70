/*
 * Declares the per-frame contract for movable objects: a state change, position, ground and hitbox
 * queries, liveness, update by a time step, rendering, and scroll offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Updatable {
    void setState(int i);

    int getGroundY();

    int getType();

    boolean isAlive();

    int getX();

    int getY();

    int getHitWidth();

    void update(float f);

    void render(Graphics graphics);

    void setScrollX(int i);

    void setScrollY(int i);
}
