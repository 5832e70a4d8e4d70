/*
 * Obstacle drawn exactly like AltObstacleSprite, three stacked copies of one frame from y - 30
 * upward, but with a different frame handle. init() must run before any getter or draw, since it
 * loads the frame into the shared Sprites loader and caches the width and height they use;
 * getDestroyAnimation always throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ObstacleSprite implements GameObject {

    private static Sprites loader = Sprites.getInstance();

    private int width;
    private int height;
    private int spriteId;
    private int type;
    private int baselineY;
    private int count;
    private int totalHeight;

    public ObstacleSprite() {
        this.type = 0;
        this.baselineY = -30;
        this.count = 3;
    }

    public final void init() {
        this.spriteId = 70598729;
        loader.loadFrame(this.spriteId);
        this.width = loader.getFrameWidth(this.spriteId);
        this.height = loader.getFrameHeight(this.spriteId);
        this.totalHeight = this.height * this.count;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getType() {
        return type;
    }

    public final int getOffsetY() {
        // Example: a frame 16 high gives -30 - 48 = -78.
        return baselineY - (count * height);
    }

    public final int getHitWidth() {
        return width;
    }

    public final int getHitHeight() {
        return totalHeight;
    }

    public final void draw(final Graphics g, final int x, final int y) {
        for (int i = 0; i < count; i++) {
            loader.drawFrame(g, spriteId, x, y + baselineY - (i * height));
        }
    }

    public final IntList getDestroyAnimation() {
        throw new RuntimeException("Obstacle dont have destroy animation");
    }
}
