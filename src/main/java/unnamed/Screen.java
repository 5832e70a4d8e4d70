/*
 * Screen lifecycle: start and stop, per-frame update, render and overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen
{
    void start();

    void stop();

    void update(float delta);

    void render(Graphics g);

    void renderOverlay(Graphics g);
}
