package unnamed;

/**
 *  Models a scrolling behavior (horizontal), where a scrolling layer has a defined speed
 * (expressed as a constant parameter), and a position that is updated based on the latter
 * speed and on the elapsed time from the last update.
 */
public final class Scroller {
    private float position;
    private float velocity;
    private float acceleration = 0.3f;
    private float maxSpeed = 500;
    private float minSpeed = 200;
    private float speed = 300;
    private boolean moving = true;

    public Scroller(int x, int y) {
        position = x;
        velocity = 0.0f;
    }

    /**
     * Speed rises 0.3 per call whatever delta is, so ramping from 300 to 500 takes about 667
     * updates.
     */
    public final void update(float delta) {
        if (speed < maxSpeed) {
            speed += acceleration;
        }

        // Restores the floor after setSpeed drops speed below 200.
        if (speed < minSpeed) {
            speed = minSpeed;
        }

        // stop() freezes position, but speed keeps ramping.
        if (moving) {
            position += speed * delta;
        }
    }

    public final void setStartX(float x) {
        position = x;
    }

    public final void resetVelocity(float v) {
        velocity = 0.0f;
    }

    public final float getPosition() {
        return position;
    }

    public final float getVelocity() {
        return velocity;
    }

    public final float getSpeed() {
        return speed;
    }

    public final void setSpeed(float x) {
        speed = x;
    }

    public final void stop() {
        moving = false;
    }

    public final void restart() {
        moving = true;
    }
}
