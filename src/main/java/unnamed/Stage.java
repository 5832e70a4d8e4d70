/*
 * Runs the player character as a phase state machine on a Scroller, a Track and a Progress score.
 * The input methods only set nextState, and update adopts it on its next call, running that
 * phase's entry block once to reset flags, cache the frame size and start the animation phase.
 * update then tests the character against obstacles on the visible lanes, moves the jump and fall
 * physics, and lets a finished animation send some phases back to running. render draws the
 * current animation beat at a height taken from groundY and altitude. handleAction accepts one key
 * per press until onKeyReleased clears the block.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class Stage implements PlayerListener {
    // animation phases
    private final static int PHASE_JUMPING_FALLING = -1;
    /**
     * PHASE_JUMPING_FALLING (-1) is only the starting value: no entry block or input method
     * targets it, and the constructor requests PHASE_RUNNING.
     */
    private final static int PHASE_RUNNING = 0;
    private final static int PHASE_JUMPING = 1;
    private final static int PHASE_JUMPING_TOP = 2;
    private final static int PHASE_SLIDING = 3;
    private final static int PHASE_DEATH = 4;
    private final static int PHASE_DEATH2 = 9;
    private final static int PHASE_HOLDING_ROD = 5;
    private final static int PHASE_SLIDING_ROD = 6;
    private final static int PHASE_JUMPING_ROD = 7;
    private final static int PHASE_SLIDING_FALLING = 8;

    // physics
    private final static float CHARACTER_G = 1000.0f;
    /**
     * Negative because altitude rises when vA * dt is subtracted; CHARACTER_G adds positive
     * velocity, which pulls the character back down.
     */
    private final static float CHARACTER_JUMP_V = -300.0f;
    private final static float CHARACTER_MAX_JUMP = 1.0f;

    /**
     * state is the phase being played and nextState the requested one; the two differ only until
     * the next update call applies the request.
     */
    private int state = PHASE_JUMPING_FALLING;
    private int nextState = PHASE_JUMPING_FALLING;

    private boolean moving;
    /**
     * Gates jump and duck. In the airborne phases it decides whether gravity is applied.
     */
    private boolean onGround = true;
    private boolean sliding = false;
    /**
     * Set by the first handled key and cleared by onKeyReleased, so one press triggers at most one
     * action.
     */
    private boolean keysBlocked;

    private int frameWidth;
    private int frameHeight;

    /// holds sprite sheet
    private Sprites spriteSheet;

    /// holds scroller
    private Scroller physics;

    /// holds animation sequencer
    private BeatSequencer animation;

    /// holds track
    private Track level;

    // sound player
    private SoundPlayer soundPlayer = new SoundPlayer();

    private boolean finished = false;

    private boolean boosting;
    private boolean collision = false;

    /**
     * jumpPower scales CHARACTER_JUMP_V while rising and decays each frame; airTime limits the
     * boost window to 0.25 seconds.
     */
    private float airTime = 0.0f, jumpPower = 1.0f;
    private float vA;
    /**
     * groundY is the screen y of the surface under the character and altitude is the height above
     * it, so the feet sit at groundY - altitude.
     */
    private int groundY, screenX;
    private float altitude;

    /**
     * bonusOn opens a window in which type -1 obstacles are picked up instead of grabbed;
     * bonusCollected stops the same overlap from being counted twice.
     */
    private boolean bonusOn, bonusCollected = false;
    private float bonusDuration;
    /**
     * Counts pickups in a row; it is reset by a rod grab and wraps to 0 at 5.
     */
    private int combo;
    /**
     * Seconds left in a death phase before finished is set.
     */
    private float deathTimer;
    private Progress gameEvents;


    public Stage(Track track, Scroller physics, Sprites sprites, Progress progress, int x, int y) {
        this.physics = physics;
        spriteSheet = sprites;
        animation = new BeatSequencer(physics);
        level = track;
        gameEvents = progress;

        screenX = x;
        // Starting ground line; landOnPlatform and a landing overwrite it with the track's lead
        // position.
        groundY = 250;

        // cache width and height of first animation frame
        frameWidth = spriteSheet.getWidth(13484032);
        frameHeight = spriteSheet.getHeight(13484032);

        // update state machine, force phase 0
        nextState = PHASE_RUNNING;
    }

    public final void update(float dt) {
        // update state machine
        if (state != this.nextState) {
            // Entry actions run only on the update call after nextState changes, so a phase
            // requested by input takes effect one frame later.
            state = this.nextState;

            // update animation frame and size
            switch (state) {
                case PHASE_RUNNING:
                    sliding = false;
                    onGround = true;
                    frameWidth = spriteSheet.getWidth(13484032);
                    frameHeight = spriteSheet.getHeight(13484032);
                    animation.setPhase(PHASE_RUNNING, true);
                    break;

                // Resets the jump physics: jumpPower 1.0 gives a first vA of -300, and boosting
                // lets the first 0.25 s add lift.
                case PHASE_JUMPING:
                    boosting = true;
                    moving = true;
                    onGround = false;
                    vA = 0;
                    jumpPower = 1.0f;
                    altitude = 0.0f;
                    airTime = 0.0f;
                    frameWidth = spriteSheet.getWidth(15941632);
                    frameHeight = spriteSheet.getHeight(15941632);
                    animation.setPhase(PHASE_JUMPING, true);
                    break;

                case PHASE_JUMPING_TOP:
                    frameWidth = spriteSheet.getWidth(15941632);
                    frameHeight = spriteSheet.getHeight(15941632);
                    animation.setPhase(PHASE_JUMPING_TOP, true);
                    break;

                // Starts a one-second bonus window. With moving false the rising branch is
                // skipped, so the character only falls or stays on the ground.
                case PHASE_SLIDING:
                    moving = false;
                    bonusOn = true;
                    bonusDuration = 1.0f;
                    frameWidth = spriteSheet.getWidth(14876672);
                    frameHeight = spriteSheet.getHeight(14876672);
                    animation.setPhase(PHASE_SLIDING, false);
                    break;

                // Halts horizontal scrolling; the death branch below then sinks the character for
                // deathTimer seconds.
                case PHASE_DEATH:
                    physics.stop();
                    deathTimer = 0.5f;
                    frameWidth = spriteSheet.getWidth(15286272);
                    frameHeight = spriteSheet.getHeight(15286272);
                    animation.setPhase(PHASE_DEATH, false);
                    stopSound();
                    break;

                // Puts the character back on the ground line that the rod grab took from the
                // obstacle.
                case PHASE_HOLDING_ROD:
                    if (altitude != 0)
                        altitude = 0;

                    if (!onGround)
                        onGround = true;

                    frameWidth = spriteSheet.getWidth(19709952);
                    frameHeight = spriteSheet.getHeight(19709952);
                    animation.setPhase(PHASE_HOLDING_ROD, false);
                    stopSound();
                    break;

                // Starts a fresh rise from the current height with jumpPower 1.0. sliding true
                // skips the air boost and sends the landing to PHASE_SLIDING_FALLING.
                case PHASE_SLIDING_ROD:
                    sliding = true;
                    moving = true;
                    airTime = 0.0f;
                    vA = 0.0f;
                    jumpPower = 1.0f;
                    frameWidth = spriteSheet.getWidth(21676032);
                    frameHeight = spriteSheet.getHeight(21676032);
                    animation.setPhase(PHASE_SLIDING_ROD, false);
                    stopSound();
                    break;

                case PHASE_JUMPING_ROD:
                    animation.setPhase(PHASE_JUMPING_ROD, false);
                    break;

                case PHASE_SLIDING_FALLING:
                    onGround = true;
                    sliding = false;
                    frameWidth = spriteSheet.getWidth(24952832);
                    frameHeight = spriteSheet.getHeight(24952832);
                    animation.setPhase(PHASE_SLIDING_FALLING, false);
                    stopSound();
                    break;

                case PHASE_DEATH2:
                    physics.stop();
                    deathTimer = 0.5f;
                    frameWidth = spriteSheet.getWidth(19709952);
                    frameHeight = spriteSheet.getHeight(19709952);
                    animation.setPhase(PHASE_DEATH2, false);
                    stopSound();
                    break;

            }
        }

        // check for collisions
        if (level.visible.size() > 0) {
            // Only the first live obstacle overlapping the character is handled in each update;
            // every path that acts on it leaves both loops.
            outer:
            for (int i = 0; i < level.visible.size(); i++) {
                for (int j = 0; j < level.visible.get(i).getObstacles().size(); j++) {
                    Updatable ob = level.visible.get(i).getObstacles().get(j);
                    int startx = ob.getX();
                    int endx = ob.getX() + ob.getHitWidth();
                    int starty = ob.getY();

                    // check collisions just if the object is arriving or is on the screen
                    if (startx < screenX) {
                        if (endx > screenX) {
                            // starty is less than groundY - altitude when the obstacle's top is
                            // higher on screen than the character's feet, since screen y grows
                            // downward.
                            if (starty < groundY - altitude && ob.isAlive()) {
                                // While a bonus is active, a type -1 obstacle counts as a
                                // pickup. Every fifth pickup resets combo and raises the
                                // multiplier. bonusCollected blocks a second pickup until it is
                                // cleared further down.
                                if (bonusOn && !bonusCollected && ob.getType() == -1) {
                                    combo++;
                                    gameEvents.addPoints(0);

                                    if (combo == 5) {
                                        combo = 0;
                                        gameEvents.increaseMultiplier();
                                    }

                                    bonusOn = true;
                                    bonusCollected = true;
                                    // Puts the obstacle in state 1; the rod grab below uses state
                                    // 2.
                                    level.visible.get(i).getObstacles().get(j).setState(1);
                                    break outer;
                                }

                                // In JUMPING_ROD a type 0 obstacle does not kill. collision
                                // instead keeps the phase from returning to RUNNING when its
                                // animation ends.
                                if (state == PHASE_JUMPING_ROD && ob.getType() == 0) {
                                    collision = true;
                                    break outer;
                                }

                                // The checks run in order: bonus pickup, the JUMPING_ROD pass,
                                // then the kills. A type 1 obstacle kills only while jumping, and
                                // a type 0 obstacle kills in any phase but JUMPING_ROD.
                                if (state == PHASE_JUMPING) {
                                    if (ob.getType() == 1) {
                                        nextState = PHASE_DEATH2;
                                        break outer;
                                    }
                                }

                                if (state != PHASE_JUMPING_ROD) {
                                    if (ob.getType() == 0) {
                                        nextState = PHASE_DEATH2;
                                        break outer;
                                    }
                                }

                                // check if the character is not sliding
                                if (state != PHASE_SLIDING) {
                                    // hit an obstacle
                                    if (!bonusCollected) {
                                        // A type -1 obstacle met outside the bonus and outside
                                        // sliding is a rod grab. It resets the combo and
                                        // multiplier, moves the ground line to the obstacle's and
                                        // cuts speed by 15%, for example from 300 to 255.
                                        if (ob.getType() == -1) {
                                            // reset all
                                            altitude = 0.0f;
                                            combo = 0;
                                            gameEvents.resetMultiplier();
                                            setGroundY(level.visible.get(i).getObstacles().get(j).getGroundY());

                                            // slow down
                                            physics.setSpeed(physics.getSpeed() * 0.85f);

                                            nextState = PHASE_HOLDING_ROD;
                                            level.visible.get(i).getObstacles().get(j).setState(2);
                                        }
                                    }
                                }
                                break outer;
                            }
                        }
                    }

                    // Runs for each obstacle scanned before a break. Once an obstacle's right end
                    // is left of the character's right edge, the next pickup is allowed again.
                    if (endx < screenX + frameWidth) {
                        if (bonusCollected) {
                            bonusCollected = false;
                        }
                    }

                    // collision is cleared once an obstacle has passed fully left of screenX,
                    // which lets the rod phases return to running.
                    if (endx < screenX) {
                        if (collision) {
                            collision = false;
                        }
                    }
                }
            }
        }

        // After finished is set, only the animation and the popup position still update.
        if (!finished) { // is game not over
            // update bonus
            if (bonusOn) {
                bonusDuration -= dt;

                // The bonus outlasts its second until the character is back on the ground.
                if (bonusDuration <= 0 && onGround == true) {
                    bonusOn = false;
                }
            }

            // set next state
            switch (state) {
                case PHASE_RUNNING:
                    // Running past the end of the first visible lane kills the character.
                    if (landOnPlatform() == false) {
                        nextState = PHASE_DEATH;
                    }
                    break;

                case PHASE_JUMPING:
                case PHASE_SLIDING_ROD:
                case PHASE_SLIDING:
                    airTime += dt;
                    // Rising branch. With dt 0.05 and no boost, scalerDelta is 0.35 and jumpPower
                    // goes 1.0, 0.65, 0.3. On the third frame 0.3 is not above 0.35, so vA becomes
                    // -15 and rising stops.
                    if (moving) { // upwards
                        if (airTime > 0.25f) {
                            boosting = false;
                        }

                        // check if player is still rising
                        float scalerDelta = dt * 7.0f;
                        // While boosting, jumpPower grows by 0.8 per second and does not decay, so
                        // a full 0.25 s boost lifts it to about 1.2.
                        if (boosting && !sliding) {
                            // boost in the air
                            jumpPower += CHARACTER_MAX_JUMP * 0.8f * dt;
                            scalerDelta = 0;
                        }

                        if (jumpPower > scalerDelta) {
                            vA = CHARACTER_JUMP_V * jumpPower;
                            jumpPower -= scalerDelta;
                        } else { // character hit top of jump, decrease vA

                            // Turns the leftover into a small upward vA, -300 * (scalerDelta -
                            // jumpPower), so the top of the jump is smooth before gravity takes
                            // over.
                            jumpPower -= scalerDelta;
                            jumpPower = -jumpPower;
                            vA = CHARACTER_JUMP_V * jumpPower;
                            jumpPower = 0;
                            moving = false;
                        }
                    } else {
                        if (moving == false && onGround == false) {

                            // Gravity adds 1000 per second to vA, which is 50 per frame at dt
                            // 0.05, turning the climb into a fall.
                            vA += CHARACTER_G * dt;

                            // detect ground
                            if (groundY - altitude >= level.getLeadPosition()) {
                                // Landing: the feet reached the track's lead position, so the
                                // ground line, altitude and velocity are reset.
                                setGroundY(level.getLeadPosition());
                                altitude = 0.0f;
                                vA = 0.0f;
                                onGround = true;

                                // A landing within 50 px past the lane start scores 1, and one
                                // between 50 and 80 px scores 2. The bounds are exclusive, so
                                // exactly 50 scores nothing.
                                if (physics.getPosition() > level.visible.get(0).getLaneX() && physics.getPosition() < level.visible.get(0).getLaneX() + 50) {
                                    gameEvents.addPoints(1);
                                } else if (physics.getPosition() > level.visible.get(0).getLaneX() + 50 && physics.getPosition() < level.visible.get(0).getLaneX() + 80) {
                                    gameEvents.addPoints(2);
                                }

                                // after jumping apply state
                                if (sliding) {
                                    nextState = PHASE_SLIDING_FALLING;
                                } else {
                                    nextState = PHASE_RUNNING;
                                }
                            }
                        }
                    }

                    // A negative vA raises altitude and a positive vA lowers it.
                    altitude -= vA * dt;
                    break;

                case PHASE_DEATH2:
                    // Sinks the character by 500 px per second; with deathTimer 0.5 that is 250 px
                    // before finished is set.
                    altitude -= CHARACTER_G * dt / 2.0f;
                    deathTimer -= dt;

                    if (deathTimer <= 0) {
                        // set finish state
                        finished = true;
                    }
                    break;

                case PHASE_DEATH:
                    altitude -= CHARACTER_G * dt / 2.0f;
                    deathTimer -= dt;

                    if (deathTimer <= 0) {
                        // set finish state
                        finished = true;
                    }
                    break;

                default:
                    // The rod and falling phases also die when no lane is under the character.
                    if (landOnPlatform() == false && state != PHASE_JUMPING) {
                        nextState = PHASE_DEATH;
                    }
                    break;
            }
        }

        // The animation still advances once finished, so isFinished below can end the rod phases.
        animation.advance(dt);

        if (animation.isFinished() == true) {
            switch (state) {
                case PHASE_SLIDING_FALLING:
                case PHASE_JUMPING_ROD:
                case PHASE_HOLDING_ROD:
                    // The rod and fall phases end with their animation, unless collision still
                    // marks a type 0 obstacle under the character.
                    if (collision == false) {
                        nextState = PHASE_RUNNING;
                    }
                    break;

                case PHASE_SLIDING:
                    // Sliding ends only when its animation is over, the bonus is still on and the
                    // character is on the ground.
                    if (bonusOn == true) {
                        if (onGround == true) {
                            nextState = PHASE_RUNNING;
                        }
                    }
                    break;
            }
        }

        // the score popups follow the character
        gameEvents.setPopupPosition(screenX, groundY - frameHeight - (int) altitude);
    }

    public final void render(Graphics g) {
        if (finished == false) {
            int px, py;

            switch (state) {
                case PHASE_DEATH:
                case PHASE_DEATH2:
                    px = screenX;
                    // The sprite is drawn with its centre half a frame above groundY - altitude.
                    py = groundY - frameHeight / 2 - (int) altitude;

                    // A beat of -1 means there is no frame to draw.
                    if (animation.currentBeat() != -1) {
                        spriteSheet.drawTile(g, animation.currentBeat(), px, py);
                    }
                    break;

                case PHASE_HOLDING_ROD:
                    px = screenX;
                    // Drawn 3 px lower than the other phases.
                    py = groundY - frameHeight / 2 + 3 - (int) altitude;
                    spriteSheet.drawTile(g, animation.currentBeat(), px, py);
                    break;

                case PHASE_JUMPING_ROD:
                    px = screenX;
                    // Drawn 10 px lower than the other phases.
                    py = groundY - frameHeight / 2 + 10 - (int) altitude;
                    spriteSheet.drawTile(g, animation.currentBeat(), px, py);
                    break;

                default:
                    px = screenX;
                    py = groundY - frameHeight / 2 - (int) altitude;
                    // The sprite is never drawn lower than the track's lead position.
                    if (py > level.getLeadPosition()) {
                        py = level.getLeadPosition();
                    }

                    if (animation.currentBeat() != -1) {
                        spriteSheet.drawTile(g, animation.currentBeat(), px, py);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when the character's horizontal extent, its scroll position plus or minus half
     * the frame width, overlaps the first visible lane from getLaneX() to getLaneX() +
     * getOwnerX(); it then also snaps groundY to the lead position. With no visible lanes it
     * returns false.
     */
    private boolean landOnPlatform() {
        if (level.visible.size() > 0) {
            if (physics.getPosition() + frameWidth / 2 > level.visible.get(0).getLaneX() && physics.getPosition() - frameWidth / 2 < level.visible.get(0).getLaneX() + level.visible.get(0).getOwnerX()) {
                setGroundY(level.getLeadPosition());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether groundY changed; the callers here ignore the result.
     */
    private boolean setGroundY(int newY) {
        if (newY != groundY) {
            groundY = newY;
            return true;
        }
        return false;
    }

    /**
     * PlayerListener callback; player events are ignored.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
    }

    public final void stop() {
        stopSound();
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Ignored until the previous key is released. Key 9 requests duck, 4 jump and 6 slide; any
     * other code still blocks input until release.
     */
    public final void handleAction(int key) {
        if (keysBlocked)
            return;
        else
            keysBlocked = true;
        switch (key) {
            case 9:
                duck();
                break;

            case 4:
                jump();
                break;

            case 6:
                slide();
                break;

        }
    }

    public final void jump() {
        switch (state) {
            case PHASE_RUNNING:
            case PHASE_HOLDING_ROD:
            case PHASE_SLIDING:
            case PHASE_JUMPING_ROD:
            case PHASE_SLIDING_FALLING:
                // From a grounded phase, the jump is counted and requested.
                if (onGround) {
                    gameEvents.incrementJumps();
                    nextState = PHASE_JUMPING;
                }
                break;
            case PHASE_JUMPING:
                // A second press in mid-air, before any rod slide, switches to PHASE_SLIDING_ROD,
                // a fresh rise without boost.
                if (!sliding) {
                    if (!onGround) {
                        nextState = PHASE_SLIDING_ROD;
                    }
                }
                break;
        }
    }

    public final void duck() {
        switch (state) {
            case PHASE_RUNNING:
            case PHASE_HOLDING_ROD:
            case PHASE_SLIDING:
            case PHASE_SLIDING_FALLING:
                // Duck leads to PHASE_JUMPING_ROD, and only from the ground.
                if (onGround) {
                    nextState = PHASE_JUMPING_ROD;
                }
                break;
        }
    }

    public final void slide() {
        switch (state) {
            case PHASE_JUMPING_ROD:
            case PHASE_HOLDING_ROD:
            case PHASE_RUNNING:
            case PHASE_JUMPING:
            case PHASE_SLIDING_FALLING:
                // Slide is accepted in the air too, and it starts the bonus window.
                nextState = PHASE_SLIDING;
                break;
        }
    }

    /**
     * Métoda, ktorá sa spúšta pri uvoľnení klávesy.
     *
     * @param keyCode kláves ktorý uvoľnil.
     */
    public final void onKeyReleased(int keyCode) {
        // Unblocks handleAction for the next press.
        if (keysBlocked) {
            keysBlocked = false;
        }
    }

    public final void dispose() {
        stopSound();
        soundPlayer = null;
    }

    private void stopSound() {
        try {
            // Release failures are printed and swallowed, so a sound error does not interrupt the
            // phase change that called this.
            soundPlayer.release();
        } catch (Exception e) {
            System.out.println(" ERROR IN PLAYER CLASS: " + e.getMessage());
        }
    }
}
