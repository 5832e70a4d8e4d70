/*
 * Obstacle that draws one sprite frame three times in a vertical stack, starting at y - 30 with
 * each copy one frame height above the last, and reports a hit box one frame wide and three frames
 * tall. init() must run first: it loads the frame into the shared Sprites loader and caches the
 * size that every other method reads. getDestroyAnimation always throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AltObstacleSprite implements GameObject {

    private static Sprites loader = Sprites.getInstance();

    private int width;
    private int height;
    private int spriteId;
    private int type;
    private int baselineY;
    private int count;
    private int totalHeight;

    public AltObstacleSprite() {
        this.type = 0;
        this.baselineY = -30;
        this.count = 3;
    }

    public final void init() {
        this.spriteId = 70533189;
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
        // With a frame height of 20 this returns -30 - 3 * 20 = -90.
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
            // For that height the copies land at y - 30, y - 50 and y - 70.
            loader.drawFrame(g, spriteId, x, y + baselineY - (i * height));
        }
    }

    public final IntList getDestroyAnimation() {
        throw new RuntimeException("Obstacle dont have destroy animation");
    }
}
