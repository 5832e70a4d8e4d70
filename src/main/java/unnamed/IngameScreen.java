/*
 * Runs one play session: startLevel builds the track, stage, scroller, background and progress for
 * a level, update advances them each frame, and render draws them; both branch on state (0
 * running, 1 paused, 2 game over, 3 loading the next level). Levels 1 to 4 share one scroller and
 * progress, the finished level's distance is added as the next begins, and after level 4 play
 * wraps to level 1. Input is sent, according to state, to stage actions, pause choices or a
 * restart. Music is a looping MIDI player that is released on pause, game over, stop and loss of
 * the audio device.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class IngameScreen implements PlayerListener {

    private Sprites sprites;

    private Stage stage;
    private Scroller scroller;
    private Track track;

    /**
     * Start x given to each new scroller and stage; stop sets it back to 32.
     */
    private int startX = 32;

    private Screen background;

    private Progress progress;

    private Context pauseMenu;

    GameMain game;

    private Font headerFont;
    private Font textFont;

    private SoundPlayer music;

    /**
     * Current level, 1 to 4.
     */
    private int levelIndex;

    /**
     * 0 running, 1 paused, 2 game over, 3 loading between levels.
     */
    private int state;
    /**
     * Built once at game over and shown on the result panel.
     */
    private String runningTimeText = "";

    /**
     * Shake offset for this frame; update sets it to zero first, and render translates the
     * playfield by it.
     */
    private int offsetX;
    private int offsetY;
    
    /**
     * Set by restartLevel so that startLevel skips adding distance and passes true to
     * progress.reset; cleared at the end of startLevel.
     */
    private boolean restarting = false;
    private boolean blinkOn = true;
    /**
     * Seconds left before the game-over blink flag flips.
     */
    private float blinkTimer = 0.25F;

    /**
     * Static, so the image is loaded once and shared.
     */
    private static Image loadingImage;

    /**
     * Set when a level is entered from the loading state, so the black start panel shows the
     * loading image; restartLevel clears it.
     */
    private boolean showLoadingImage = false;

    /**
     * Render calls made in state 3; update waits for it before building the next level.
     */
    private int frameCount;
    /**
     * Whether the level's end segment has been spawned after progress finished.
     */
    private boolean started = false;
    /**
     * True from the next-level build until state 3 has lasted longer than duration.
     */
    private boolean advancing = false;

    /**
     * Seconds spent in state 3, counted from the frame that entered it.
     */
    private float elapsed = 0.0F;
    private float duration = 1.0F;

    /**
     * Set to 1 by startShake and cleared by update when the offsets run out.
     */
    public static int shakeActive = 0;

    private int sequenceIndex;

    /**
     * Offsets applied while the screen shakes, one entry per update. Both arrays must have the
     * same length, since only shakeOffsetsX's length ends the sequence. The second half repeats
     * the first, so the shake runs twice.
     */
    private int[] shakeOffsetsX = {-2, -5, -7, -2, -5, -12, -7, 0, -7, -2, 5, -2, -7, -3, 0, -3, -6, -3, -2, -5, -7, -2, -5, -12, -7, 0, -7, -2, 5, -2, -7, -3, 0, -3, -6, -3};
    private int[] shakeOffsetsY = {-5, -2, -7, -1, 0, -3, -6, -10, 0, -7, -3, -7, -12, -8, -2, -4, -9, 0, -5, -2, -7, -1, 0, -3, -6, -10, 0, -7, -3, -7, -12, -8, -2, -4, -9, 0};

    public IngameScreen(GameMain game){
        this.game = game;
    }

    /**
     * Loads the loading image and the frames and sprite sets this screen draws; unload releases
     * the same numbers. The static image is loaded only if absent.
     */
    public final void load(){

        sprites = Sprites.getInstance();

        if(loadingImage == null){
            try{
                loadingImage = Image.createImage("/loading_ingame.png");
            } catch(IOException e){
                e.printStackTrace();
            }
        }

        this.sprites.loadFrame(70844504);
        this.sprites.loadFrame(70729809);
        this.sprites.loadFrame(70828119);
        this.sprites.loadFrame(70893659);
        this.sprites.loadFrame(70959199);

        this.sprites.loadSprite(24);
        this.sprites.loadSprite(0);
        this.sprites.loadSprite(3);
    }

    /**
     * Frees what load() acquired and stops the music. Sprite sets and images are released by the
     * same numbers load() used. The scroller is dropped, so the next game from the menu builds a
     * new scroller and progress, as the first did.
     */
    public final void unload(){
        this.sprites.unloadFrame(70844504);
        this.sprites.unloadFrame(70729809);
        this.sprites.unloadFrame(70828119);
        this.sprites.unloadFrame(70893659);
        this.sprites.unloadFrame(70959199);

        this.sprites.unloadSprite(24);
        this.sprites.unloadSprite(0);
        this.sprites.unloadSprite(3);

        stopMusic();
        this.scroller = null;
    }

    /**
     * Level 1 creates the scroller and progress on first entry. Levels 2 to 4 assume level 1 ran
     * first, since they use scroller and progress without a null check. Any other id leaves
     * background null, so the start() call below would throw.
     */
    public final void startLevel(int levelId){
        this.levelIndex = levelId;
        this.headerFont = GameMain.getFont("header");
        this.textFont = GameMain.getFont("text");

        // Music starts before the level is built; stop has already released any earlier player.
        if(game.isSoundEnabled()){
            this.startMusic();
        }

        this.track = TrackFactory.buildSegment(this.levelIndex);

        switch(this.levelIndex){
        case 1:
            if(this.scroller == null){
                this.scroller = new Scroller(this.startX, 0);
                this.background = new GameLevel(this.scroller, this);
                this.progress = new Progress(this.levelIndex);
                this.progress.init();
            } else {
                // On a level change, the finished level's distance, scroller position divided by
                // 10, is added before the scroller restarts: position 4530 adds 453.
                if(this.restarting == false)
                    this.progress.addDistance((int)(this.scroller.getPosition() / 10.0F));
                this.scroller.setStartX(this.startX);
                this.scroller.resetVelocity(0.0F);
                this.scroller.setSpeed(300.0F);
                this.scroller.restart();
                this.background = new GameLevel(this.scroller, this);
                this.progress.reset(this.levelIndex, this.restarting);
            }
            break;
        case 2:
            if(this.restarting == false)
                this.progress.addDistance((int)(this.scroller.getPosition() / 10.0F));
            this.scroller.setStartX(this.startX);
            this.scroller.resetVelocity(0.0F);
            this.scroller.setSpeed(300.0F);
            this.scroller.restart();
            this.background = new GameLevel2(this.scroller, this);
            this.progress.reset(this.levelIndex, this.restarting);
            break;
        case 3:
            if(this.restarting == false)
                this.progress.addDistance((int)(this.scroller.getPosition() / 10.0F));
            this.scroller.setStartX(this.startX);
            this.scroller.resetVelocity(0.0F);
            this.scroller.setSpeed(300.0F);
            this.scroller.restart();
            this.background = new ScrollBackground(this.scroller);
            this.progress.reset(this.levelIndex, this.restarting);
            break;
        case 4:
            if(this.restarting == false)
                this.progress.addDistance((int)(this.scroller.getPosition() / 10.0F));
            this.scroller.setStartX(this.startX);
            this.scroller.resetVelocity(0.0F);
            this.scroller.setSpeed(300.0F);
            this.scroller.restart();
            this.background = new ScrollForeground(this.scroller);
            this.progress.reset(this.levelIndex, this.restarting);
            break;
        default:
            break;
        }

        // Must come after the switch, because every branch replaces background.
        this.background.start();

        // The stage takes the new track with the shared scroller and progress, so it is built
        // after the switch.
        this.stage = new Stage(this.track, this.scroller, this.sprites, this.progress, this.startX, 250);

        // A new pause menu is made for each level, with its sprite set loaded; stop drops it.
        this.pauseMenu = new Context(this);

        this.pauseMenu.sprites = Sprites.getInstance();
        this.pauseMenu.sprites.loadSprite(31);

        if(this.restarting == true)
            this.restarting = false;
    }

    /**
     * Stage and track are dropped so the next startLevel builds fresh ones. Scroller and progress
     * are kept, since later levels reuse them. background must be non-null here.
     */
    public final void stop(){
        this.background.stop();

        if(this.stage != null)
            this.stage.dispose();

        this.stage = null;
        this.track = null;

        this.stopMusic();

        this.startX = 32;
        this.background = null;
        this.pauseMenu = null;
        this.headerFont = null;
        this.textFont = null;
    }

    /**
     * Returns to running with the end segment not yet spawned; callers run this after startLevel.
     */
    public final void resetState(){
        this.started = false;
        this.state = 0;
    }

    /**
     * Pause and game over both release the music and stop the stage. Returning to 0 does not
     * restart music, so the callers that resume start it themselves.
     */
    public final void setState(int stateIndex){
        if(stateIndex == 1 || stateIndex == 2){
            this.stopMusic();

            if(this.stage != null)
                this.stage.stop();
        }

        this.state = stateIndex;
    }

    public final void update(float delta_time){

        // A frame gap longer than 0.33 s counts as zero, so a stall does not move the scroller,
        // track or timers in one large step.
        if(delta_time > 0.33F)
            delta_time = 0.0F;

        this.offsetX = 0;
        this.offsetY = 0;

        switch(this.state){
        case 0:

            // The scroller moves first, and the track takes its new position and velocity before
            // the track, stage, background and progress update.
            if(!this.stage.isFinished()){
                this.scroller.update(delta_time);
                this.track.setScrollOffset((int)this.scroller.getPosition());
                this.track.setSpeed((int)this.scroller.getVelocity());
                this.track.update(delta_time);
                this.stage.update(delta_time);
                this.background.update(delta_time);
                this.progress.update(delta_time);

                // When progress reports the level done, the end segment is spawned once; after its
                // lane scrolls past -700, the loading state begins with its render count at zero.
                if(this.progress.isFinished()){
                    if(!this.started){
                        this.started = true;
                        this.track.spawn(this.levelIndex);
                    } else {
                        if(this.track.getLane().getScrollX() < -700){
                            this.setState(3);
                            this.frameCount = 0;
                        }
                    }
                }
            } else {
                // Total time is progress seconds times 120, shown as hours mod 24, minutes and
                // seconds, each padded to two digits: 30.5 s gives 3660, shown as 01H:01M:00S.
                int totalTime = (int)(this.progress.getTotalElapsed() * 120.0F);
                String timeText = "" + (totalTime / 3600) % 24;
                String minuteText = "" + (totalTime % 3600) / 60;
                String secondText = "" + totalTime % 60;

                if((totalTime / 3600) % 24 < 10)
                    timeText = "0" + timeText;

                if((totalTime % 3600) / 60 < 10)
                    minuteText = "0" + minuteText;

                if(totalTime % 60 < 10)
                    secondText = "0" + secondText;

                this.runningTimeText = timeText + "H:" + minuteText + "M:" + secondText + "S";

                // The last level's distance is added before the score is recorded and saved; a
                // failed save only marks debugLog.
                this.progress.addDistance((int)(this.scroller.getPosition() / 10.0F));

                HighScores.addScore(this.progress.getScore(), this.progress.getDistance());

                try{
                    this.game.saveAll();
                } catch(Exception e){
                    GameMain.debugLog += "EXCEPTION 2";
                }
                this.setState(2);
            }

            // When the index reaches the array length the shake ends, so the index never goes out
            // of range.
            if(shakeActive == 1){
                this.offsetX = this.shakeOffsetsX[this.sequenceIndex];
                this.offsetY = this.shakeOffsetsY[this.sequenceIndex];
                this.sequenceIndex++;

                if(this.sequenceIndex >= this.shakeOffsetsX.length)
                    shakeActive = 0;
            }
            break;
        case 1:
            break;
        case 2:
            // The flag flips each time 0.25 s runs out, so the blinking frame is shown for 0.25 s
            // and hidden for 0.25 s.
            this.blinkTimer -= delta_time;

            if(this.blinkTimer <= 0.0F){
                if(this.blinkOn == true)
                    this.blinkOn = false;
                else
                    this.blinkOn = true;

                this.blinkTimer = 0.25F;
            }
            break;
        case 3:
            // switch to the next level once the loading screen has been drawn a few times
            if(this.frameCount > 2){
                // advancing keeps the build to one pass: stop, show the loading image, step the
                // level with 4 wrapping to 1, then startLevel.
                if(!this.advancing){
                    this.stop();
                    this.showLoadingImage = true;
                    levelIndex++;

                    if(levelIndex > 4) levelIndex = 1;

                    this.startLevel(levelIndex);

                    this.advancing = true;
                }

                // Play resumes once the level is built and more than duration seconds have passed
                // in state 3.
                if(this.elapsed > this.duration){
                    this.elapsed = 0.0F;
                    this.advancing = false;

                    this.resetState();
                }
            }

            this.elapsed += delta_time;
            break;
        default:
            break;
        }
    }

    public final void render(Graphics g){

        switch(this.state){
        case 0:
            // Only the playfield shakes; the translation is undone before the progress display and
            // the top frame are drawn.
            g.translate(this.offsetX, this.offsetY);
            this.background.render(g);
            this.track.render(g);
            this.stage.render(g);
            this.background.renderOverlay(g);
            g.translate(-this.offsetX, -this.offsetY);
            this.progress.render(g);

            this.sprites.drawFrame(g, 70959199, 0, 0);

            Lane lane;

            // After the end segment spawns, a black band with the loading image trails it; its
            // left edge is the lane x plus 600, so with the lane at -500 the band starts at 100
            // and the image at 200.
            if(this.started)
                if((lane = this.track.getLane()).getScrollX() < 240){

                    g.setClip(0, 0, 240, 320);
                    g.setColor(0);

                    int bandX = lane.getScrollX() + 600;
                    g.fillRect(bandX, 0, 1000, 320);
                    g.drawImage(loadingImage, bandX + 100, (320 - loadingImage.getHeight()) / 2, 0);
                }

            // A 400-wide black panel sits at minus the scroller position and covers the start of a
            // level: at position 150 it spans x -150 to 249, still filling the 240-wide screen.
            int panelX = (int)-this.scroller.getPosition();

            if(panelX + 400 > 0){

                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(panelX, 0, 400, 320);

                if(this.showLoadingImage == true){
                    g.drawImage(loadingImage, panelX, (320 - loadingImage.getHeight()) / 2, 0);
                }
            }
            break;
        case 1:
            this.pauseMenu.sprites.drawTile(g, 34127903, 0, 0);
            this.pauseMenu.sprites.drawTile(g, 34045983, 0, 0);
            break;
        case 2:
            // Game over draws the playfield without shake, then blacks out everything outside
            // 240x320 before the result panel.
            this.background.render(g);
            this.track.render(g);
            this.stage.render(g);
            this.background.renderOverlay(g);

            g.setClip(0, 0, 1000, 1000);
            g.setColor(0);
            g.fillRect(240, 0, 300, 1000);
            g.fillRect(0, 320, 1000, 300);

            this.sprites.drawFrame(g, 70828119, 0, 0);
            this.sprites.drawFrame(g, 70844504, 0, 0);

            if(this.blinkOn == true){
                this.sprites.drawFrame(g, 70729809, 0, 0);
            }

            this.sprites.drawFrame(g, 70893659, 0, 0);

            g.setClip(0, 0, 240, 320);

            this.headerFont.drawString(g, "GAME OVER", 120, 34, Graphics.HCENTER);

            // Result lines start at y 95, one text line height apart.
            this.textFont.drawString(g, "DISTANCE: " + this.progress.getDistance() + "M", 120, 95, Graphics.HCENTER | Graphics.TOP);
            this.textFont.drawString(g, "SCORE: " + this.progress.getScore(), 120, 95 + this.textFont.getLineHeight(), Graphics.HCENTER);
            this.textFont.drawString(g, "JUMPS: " + this.progress.getJumps(), 120, 95 + this.textFont.getLineHeight() * 2, Graphics.HCENTER);
            this.textFont.drawString(g, "RUNNING TIME: " + this.runningTimeText, 120, 95 + this.textFont.getLineHeight() * 3, Graphics.HCENTER);
            this.textFont.drawString(g, "OBSTACLES DESTROYED: " + this.progress.getDestroyed(), 120, 95 + this.textFont.getLineHeight() * 4, Graphics.HCENTER);
            break;
        case 3:
            g.setClip(0, 0, 240, 320);

            g.setColor(0);
            g.fillRect(0, 0, 240, 320);

            g.drawImage(loadingImage, (240 - loadingImage.getWidth()) / 2, (320 - loadingImage.getHeight()) / 2, 0);

            this.frameCount++;
            break;
        default:
            break;
        }
    }

    public final void pointerPressed(int x, int y){

        switch(this.state){
        case 0:

            // A tap inside x 70 to 150, y 25 to 55 pauses. Other taps act by region: below y 220
            // ducks, the left half slides, the right half jumps.
            if(x > 70 && x < 150 && y > 25 && y < 55){
                this.setState(1);
                break;
            }

            if(y > 220){
                this.stage.duck();
            } else
                if(x < 120){
                    this.stage.slide();
                } else
                    this.stage.jump();
            break;
        case 1:

            // A tap on the bottom strip, as tall as that tile, returns to the menu; any other tap
            // resumes, restarting music only if sound is on.
            if (y > (320 - this.pauseMenu.sprites.getHeight(34045983)))
                this.pauseMenu.host.game.setScreen(2);
            else
            {
                if (GameMain.isSoundOn())
                {
                    this.pauseMenu.host.startMusic();
                }
                this.pauseMenu.host.setState(0);
            }

            break;
        case 2:
            // The lower-left quarter restarts the level, and the lower-right quarter returns to
            // the menu.
            if (x > 0 && x < 120 && y > 160 && y < 320)
            {
                restartLevel();
            }

            if (x > 120 && x < 240 && y > 160 && y < 320)
            {
                this.game.setScreen(2);
            }
            break;
        default:
            break;
        }
    }

    public final void keyPressed(int keyCode){
        switch(this.state){
        case 0:

            // Key 10, which GameMain sends for BACK, pauses instead of reaching the stage.
            if(keyCode == 10){
                this.setState(1);
                break;
            }

            this.stage.handleAction(keyCode);
            break;
        case 1:

            // Key 10 resumes as a tap does, restarting music only if sound is on.
            if(keyCode == 10){
                if(GameMain.isSoundOn())
                    this.startMusic();
                setState(0);
            }

            break;
        case 2:
            // Key 10 at game over returns to the menu; other keys restart the level on release.
            if(keyCode == 10){
                this.game.setScreen(2);
            }
            break;
        default:
            break;
        }
    }

    public final void keyReleased(int keyCode){

        // Key 10 acts only on press; its release is dropped in every state.
        if(keyCode == 10)
            return;

        switch(this.state){
        case 0:

            this.stage.onKeyReleased(keyCode);
            break;
        case 1:

            break;
        case 2:
            restartLevel();
            break;
        default:
            break;
        }
    }

    /**
     * Restarts the current level without adding its distance: restarting makes startLevel skip
     * addDistance, and the start panel shows no loading image.
     */
    private void restartLevel(){
        this.showLoadingImage = false;
        this.restarting = true;
        this.stop();
        this.startLevel(this.levelIndex);
        this.resetState();
    }

    public final void startShake(){
        // A shake already running starts again from the first offset.
        this.sequenceIndex = 0;
        shakeActive = 1;

        System.out.println("SCHOCK");
    }

    /**
     * A new player is built on each call, looped without end and made to report device events
     * here; on any failure the partly set-up player is released.
     */
    public final void startMusic(){

        this.music = new SoundPlayer();

        try{
            this.music.load("/sounds/music_ingame.mid", "audio/midi");
            this.music.loopForever(-1);
            this.music.setListener(this);
            this.music.play();
        } catch(Exception ex){
            if(this.music != null){
                this.music.release();
            }
        }
    }

    private void stopMusic(){

        try{
            if(this.music != null){
                this.music.release();
            }
        } catch(Exception ex){
            if(this.music != null){
                this.music.release();
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData){
        // The player is dropped when the audio device becomes unavailable and rebuilt when it
        // returns.
        if(event.equals(PlayerListener.DEVICE_UNAVAILABLE)){
            stopMusic();
        }

        if(event.equals(PlayerListener.DEVICE_AVAILABLE)){
            startMusic();
        }
    }

    /**
     * Called by GameMain.handlePause; setState releases the music and stops the stage.
     */
    public final void openPauseMenu(){
        this.setState(1);
    }
}
