/*
 * Cycles through added frame ids on a timer and draws the current one through the Sprites
 * singleton; start moves it from idle state 0 to running state 1, after which update, given
 * elapsed time, advances and wraps the index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimator
{
    private Sprites helper;
    private int state;
    private float frameTimer;
    private float frameDuration;
    private IntList frames;
    private int frameIndex;
    
    public FrameAnimator()
    {
        helper = Sprites.getInstance();
        state = 0;
        frames = new IntList();
    }
    
    public final void setFrameDuration(float duration)
    {
        frameDuration = duration;
    }
    
    public final void update(float f)
    {
        if (state == 1)
        {
            // With duration 100 and steps of 40 the timer reads 40, 80, 120; the next call moves
            // on a frame and leaves 40, so any overshoot is dropped.
            if (frameTimer >= frameDuration)
            {
                frameIndex += 1;
                frameTimer = 0;
                if (frameIndex >= frames.size())
                    frameIndex = 0;
            }
            frameTimer += f;
        }
    }
    
    public final void draw(Graphics graphics, int x, int y)
    {
        if (frames.size() > frameIndex)
            helper.drawFrame(graphics, frames.get(frameIndex), x, y);
    }
    
    public final void start()
    {
        state = 1;
        frameIndex = 0;
    }
    
    public final void addFrame(int i)
    {
        frames.add(i);
    }
}
