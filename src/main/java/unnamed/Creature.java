/*
 * Places a GameObject at a base point plus scroll offsets and runs it in one of three states: 0
 * draws it in place, 1 draws two destroy-animation tiles drifting apart, and 2 slides the drawing
 * right and then down on timers. update advances the counter and positions that render reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Creature implements Updatable 
{
    private static Sprites loader = Sprites.getInstance();

    private GameObject obstacle;
    private int state;
    private int baseX;
    private int baseY;
    private int x;
    private int y;
    private int bobCounter;
    private int targetX;
    private int targetY;
    private float timer1;
    private float timer2;
    private boolean idle;

    public Creature(final GameObject obstacle, final int baseX, final int baseY) {
        this.timer1 = 0;
        this.timer2 = 0;
        this.idle = true;
        this.obstacle = obstacle;
        this.baseX = baseX;
        this.baseY = baseY;
        this.state = 0;
        this.setScrollX(0);
        this.setScrollY(0);
    }

    /**
     * x becomes baseX plus the offset.
     */
    public final void setScrollX(final int offset) {
        this.x =  this.baseX + offset;
    }
    
    public final void setScrollY(final int offset) {
        this.y = this.baseY + offset;
    }

    /**
     * Only a call made in state 0 takes effect, and any such call, even setState(0), makes isAlive
     * return false.
     */
    public final void setState(final int newState) {
        if (this.state == 0) {
            if (newState == 2) {
                this.timer1 = 0.1f;
                this.timer2 = 0.5f;
                this.targetX = this.x;
                this.targetY = this.y;
            }
            this.state = newState;
            this.idle = false;
        }
    }

    public final void render(Graphics g) {
        switch (this.state) {
            case 0: {
                this.obstacle.draw(g, this.x, this.y);
                break;
            }
            case 1: {
                // Needs an obstacle whose destroy animation has two tiles; both obstacle sprite
                // classes here throw instead. The tiles move apart one pixel per update through
                // bobCounter.
                this.loader.drawTile(g, this.obstacle.getDestroyAnimation().get(0), this.x, this.y - this.getBodyHeight() - this.bobCounter);
                this.loader.drawTile(g, this.obstacle.getDestroyAnimation().get(1), this.x, this.y + this.getBodyHeight() + this.bobCounter);
                break;
            }
            case 2: {
                // Scrolling never changes targetX or targetY, so this drawing ignores scroll
                // offsets set after state 2 begins.
                this.obstacle.draw(g, this.targetX, this.targetY);
                break;
            }
        }
    }

    public final void update(final float dt) {
        switch (this.state) {
            case 0: {
                break;
            }
            case 1: {
                ++this.bobCounter;
                break;
            }
            case 2: {
                // Moves right at 300 px/s until timer1 runs out, then down until timer2 does,
                // starting in the same update that ends timer1. Example: dt 0.04 adds 12 to x
                // twice, then 12 to y on each later update; steps are truncated to int, so for
                // non-negative positions a dt under 1/300 s moves nothing.
                this.timer1 -= dt;
                if (this.timer1 > 0.0f) {
                    this.targetX = (int)(this.targetX + dt * 300.0f);
                    break;
                }
                this.timer2 -= dt;
                if (this.timer2 > 0.0f) {
                    this.targetY = (int)(this.targetY + dt * 300.0f);
                    break;
                }
                break;
            }
        }
    }

    public final int getGroundY() {
        return this.y;
    }

    public final int getType() {
        return this.obstacle.getType();
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y + this.obstacle.getOffsetY();
    }

    public final int getHitWidth() {
        return this.obstacle.getHitWidth();
    }

    private int getBodyHeight() {
        return this.obstacle.getHitHeight();
    }

    public final boolean isAlive() {
        return this.idle;
    }
    
}
