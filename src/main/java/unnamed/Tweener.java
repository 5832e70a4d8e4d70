/*
 * Moves a point linearly from a start to an end over a duration, advanced by update with elapsed
 * seconds. phase is 0 idle, 1 running and 2 finished. begin takes the deltas from the start and
 * end already set, so setStart and setEnd must come first.
 */
package unnamed;

public final class Tweener
{

  private int startX;
  private int startY;
  private int endX;
  private int endY;
  private int currentX;
  private int currentY;
  private int deltaX;
  private int deltaY;
  private float duration;
  private float elapsed;
  private int phase = 0;
  private boolean repeat = false;

  public final void setStart(int tx,int ty)
  {
    this.startX = tx;
    this.startY = ty;
  }

  public final void setEnd(int tx,int ty)
  {
    this.endX = tx;
    this.endY = ty;
  }

  public final void setDuration(float dur)
  {
    this.duration = dur;
  }

  public final int getCurrentX()
  {
    return this.currentX;
  }

  public final int getCurrentY()
  {
    return this.currentY;
  }

  public final void reset()
  {
    this.phase = 0;
    this.currentX = this.startX;
    this.currentY = this.startY;
    this.elapsed = 0.0F;
  }

  public final void begin()
  {
    reset();

    this.deltaX = (this.endX - this.startX);
    this.deltaY = (this.endY - this.startY);

    this.phase = 1;
    this.repeat = false;
  }

  public final void beginLooping()
  {
    begin();
    this.repeat = true;
  }

  /**
   * With start 0, end 100 and duration 2, current is 25 after 0.5 s and is clamped to 100 from 2 s
   * on, when phase finishes. A looping tween restarts on the next update and moves in that same
   * call.
   */
  public final void update(float dt)
  {
    if ((this.phase == 2) && (this.repeat)) {
      beginLooping();
    }

    if (this.phase == 1) {
      this.elapsed += dt;

      float progress = this.elapsed / this.duration;
      if (progress >= 1.0F) {
        progress = 1.0F;
        this.phase = 2;
      }

      this.currentX = ((int)(this.startX + this.deltaX * progress));
      this.currentY = ((int)(this.startY + this.deltaY * progress));
    }
  }

  public final boolean isIdle()
  {
    return this.phase == 0;
  }

  public final boolean isRunning()
  {
    return this.phase == 1;
  }

  public final boolean isFinished()
  {
    return this.phase == 2;
  }
}
