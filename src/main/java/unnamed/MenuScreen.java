/*
 * Runs a four-state menu. State 0 is a title page with one frame toggled on and off every 1.0 of
 * delta, state 1 the main menu, state 2 an about page over a scrolling credits list, and state 3 a
 * page of ten distance and score rows. The owner calls load first, then update and render each
 * frame, passes in pointer, key and back events, and calls unload to free the frames that load
 * fetched. Across all states an effect animation moves along a tween that restarts after a random
 * pause, and a background overlay blinks on a short timer. Pointer releases pick buttons by
 * testing padded rectangles built from sprite bounds.
 */
package unnamed;

import app.Core.IMRMidlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{
    /**
     * Seeded from the clock and used only to pick the delay before the runner's next pass.
     */
    private Random random = new Random(System.currentTimeMillis());
    private Sprites sprites;
    private GameMain game;
    /**
     * Current page: 0 title, 1 menu, 2 about list, 3 scores list; input handlers change it through
     * setState.
     */
    private int state;
    /**
     * Sums delta in state 0; when it reaches 1.0 it goes back to zero and logoBlink flips.
     */
    private float stateTimer;
    private boolean logoBlink;
    /**
     * In state 1 this flips toggleOn every 0.5, and toggleOn decides whether the start frame is
     * drawn.
     */
    private float toggleTimer;
    private boolean toggleOn;
    private Rect startButton;
    private Rect aboutButton;
    private Rect backButton;
    private Rect soundButton;
    private Rect scoresButton;
    private Rect exitButton;
    private Rect storeButton;
    /**
     * Scratch array that computeBounds fills and fitRect reads as x, y, width and height, shared
     * by all seven buttons.
     */
    private int[] rectBuffer;
    ScrollList aboutText;
    ScrollList scoresList;
    private Font titleFont;
    /**
     * Supplies the position where the effects animation is drawn each frame.
     */
    private Tweener runner;
    /**
     * Counts down only while the runner is idle or finished; at zero or below a new pass starts.
     */
    private float respawnTimer;
    /**
     * Together with blinkInterval and blinkPhase, this decides whether the background overlay
     * frame is drawn.
     */
    private float blinkTimer;
    private float blinkInterval;
    private boolean blinkPhase;
    private FrameAnimator effects;
    
    /**
     * Set by the first MenuScreen whose load runs; later loads keep that first object.
     */
    private static MenuScreen instance;
    
    /**
     * Handed to aboutText in this order, one list item per entry, with the dash entries as plain
     * items too.
     */
    private String[] creditLines =  { 
        "I MUST RUN!", //0
        "VER. 1.0.0", //1
        "-", //2
        "DEVELOPED BY", //3
        "EXAMPLE GAMES", //4
        "-", //5
        "HINTS:", //6
        "* FOR LONGER JUMPS DOUBLE TAP", //7
        "RIGHT SIDE OF THE SCREEN", //8
        "* TRY TO LAND ON THE VERY", //9
        "EDGE OF THE BUILDINGS OR", //10
        "PLATFORMS TO SCORE BONUS", //11
        "POINTS", //12
        "* BREAK 5 OBSTACLES", //13
        "IN A ROW TO INCREASE POINTS", //14
        "MULTIPLIER", //15
        "* PRESS PAUSE ICON TO PAUSE", //16
        "THE RUN", //17
        "-", //18
        "COPYRIGHT (C) 2013 EXAMPLE", //19
        "GAMES ALL TRADEMARKS,", //20
        "LOGOS AND COPYRIGHTS", //21
        "ARE PROPERTY OF THEIR", //22
        "RESPECTIVE OWNERS.", //23
        "ALL RIGHTS RESERVED.", //24
        "-", //25
        "WWW.GAMESITE.EXAMPLE", //26
        "-", //27
        "CREDITS", //28
        "-", //29
        "PRODUCTION SUPERVISION", //30
        "JOHN SMITH", //31
        "-", //32
        "PRODUCER", //33
        "ANNA BROWN", //34
        "-", //35
        "PROGRAMMING", //36
        "PETER GREEN", //37
        "MARK WHITE", //38
        "-",
        "ART", //40
        "LUCY BLACK", //41
        "-",
        "MUSIC", //43
        "TOM GRAY", //44
        "-", //45
        "ORIGINAL VERSION", //46
        "-", //47
        "PROGRAMMING", //48
        "PAUL HILL", //49
        "-", //50
        "ART", //51
        "JAMES STONE", //52
        "RICHARD LAKE", //53
        "-", //54
        "DESIGN", //55
        "HENRY WOOD", //56
        "GEORGE FIELD", //57
        "-", //58
        "MUSIC", //59
        "ALEX \"GHOST\" MILLER", //60
        "-", //61
        "PRODUCER", //62
        "GEORGE FIELD", //63
        "-", //64
        "SPECIAL THANKS", //65
        "DAVID KING", //66
        "KEVIN MOORE", //67
        "SAMPLE WORKS", //68
        "NIGHTOWL" //69
    };
    
    /**
     * Played by effects in this order; 31 frames at 0.05 each make one pass through them last
     * 1.55.
     */
    private int[] frameIds = { 
            // effects
            70975584, 
            70991969, 
            71008354, 
            71024739, 
            71041124, 
            71057509, 
            71073894, 
            71090279, 
            71106664, 
            71123049, 
            71139434,
            71155819,
            71172204,
            71188589,
            71204974,
            71221359,
            71237744,
            71254129,
            71270514,
            71286899,
            71303284,
            71319669,
            71336054,
            71352439,
            71368824,
            71385209,
            71401594,
            71417979,
            71434364,
            71450749,
            71467134
    
    };

    /**
     * Only sets starting values, so the lists, font, tween and animator stay null until load; load
     * must run before update, render or any input handler.
     */
    public MenuScreen(GameMain game)
    {
        state = 0;
        stateTimer = 0.0f;
        logoBlink = false;
        toggleTimer = 0.0f;
        toggleOn = false;
        sprites = Sprites.getInstance();
        startButton = new Rect();
        aboutButton = new Rect();
        backButton = new Rect();
        soundButton = new Rect();
        scoresButton = new Rect();
        exitButton = new Rect();
        storeButton = new Rect();
        rectBuffer = new int[4];
        respawnTimer = 0;
        blinkTimer = 0.0f;
        blinkInterval = 0.15f;
        blinkPhase = false;
        this.game = game;
    }

    public final void load()
    {
        if (instance == null) {
            instance = this;
        }
        
        titleFont = GameMain.getFont("header");
        GameMain.getFont("text");
        aboutText = new ScrollList();
        // Both lists use the same viewport, and a press is tested against it in onPointerPressed.
        aboutText.setBounds(15, 75, 187, 196);
        aboutText.setItems(creditLines);
        aboutText.textAnchor = Graphics.HCENTER;
        // text is anchored at the horizontal center of the viewport
        aboutText.textX = aboutText.viewport.x + aboutText.viewport.width / 2;
        scoresList = new ScrollList();
        scoresList.setBounds(15, 75, 187, 196);
        String[] scores = new String[10];
        // Needs HighScores.getDistances() and getScores() to hold at least 10 entries each, or
        // this throws.
        for (int i = 0; i < 10; i++)
            scores[i] = "" + (i+1) + ". DISTANCE: " +HighScores.getDistances()[i] + " SCORE: " + HighScores.getScores()[i];
        scoresList.setItems(scores);
        runner = new Tweener();
        // Each pass moves from x 350 to x -20 at a fixed y of 247, which is 370 units leftward
        // over a duration of 13.
        runner.setStart(350, 247);
        runner.setEnd(-20, 247);
        runner.setDuration(13f);
        // The same 15 frames are freed in unload, so a frame added here needs a matching
        // unloadFrame there.
        sprites.loadFrame(70811734);
        sprites.loadFrame(70664269);
        sprites.loadFrame(70746194);
        sprites.loadFrame(70762579);
        sprites.loadFrame(70910044);
        sprites.loadFrame(70697039);
        sprites.loadFrame(70713424);
        sprites.loadFrame(70844504);
        sprites.loadFrame(70680654);
        sprites.loadFrame(70795349);
        sprites.loadFrame(70778964);
        sprites.loadFrame(70877274);
        sprites.loadFrame(70860889);
        sprites.loadFrame(70828119);
        sprites.loadFrame(70926429);
        
        effects = new FrameAnimator();
        effects.setFrameDuration(0.05f);
        // Each id is loaded into the sprite store and queued in the animator, so the animator
        // plays exactly the frames listed in frameIds.
        for (int i = 0; i < frameIds.length; i++)
        {
            sprites.loadFrame(frameIds[i]);
            effects.addFrame(frameIds[i]);
        }
        // Each hit area comes from the frame that draws that button in render; the sound area
        // always uses the sound-on frame, even while the sound-off frame is shown.
        fitRect(70697039, startButton);
        fitRect(70811734, aboutButton);
        fitRect(70746194, backButton);
        fitRect(70778964, soundButton);
        fitRect(70713424, scoresButton);
        fitRect(70762579, exitButton);
        fitRect(70910044, storeButton);
        
        // Started only after every frame has been added.
        effects.start();
    }

    public final void unload()
    {
        sprites.unloadFrame(70811734);
        sprites.unloadFrame(70664269);
        sprites.unloadFrame(70746194);
        sprites.unloadFrame(70762579);
        sprites.unloadFrame(70910044);
        sprites.unloadFrame(70697039);
        sprites.unloadFrame(70713424);
        sprites.unloadFrame(70844504);
        sprites.unloadFrame(70680654);
        sprites.unloadFrame(70795349);
        sprites.unloadFrame(70778964);
        sprites.unloadFrame(70877274);
        sprites.unloadFrame(70860889);
        sprites.unloadFrame(70828119);
        sprites.unloadFrame(70926429);
        
        for (int i = 0; i < frameIds.length; i++)
        {
            sprites.unloadFrame(frameIds[i]);
        }
        
        runner.reset();
    }

    /**
     * Pads a frame's bounds by 10 on each side so the touch target is larger than the art: bounds
     * (20, 30, 100, 40) give a rectangle at (10, 20), 120 wide and 60 high.
     */
    private void fitRect(int spriteId, Rect rect)
    {
        sprites.computeBounds(rectBuffer, spriteId);
        rect.x = rectBuffer[0] - 10;
        rect.y = rectBuffer[1] - 10;
        rect.width = rectBuffer[2] + 20;
        rect.height = rectBuffer[3] + 20;
    }

    /**
     * Entering state 1 restarts the toggle count and hides the extra title frame; entering 2 or 3
     * calls reset on that page's list each time it is shown; entering 0 touches nothing else.
     */
    private void setState(int newState)
    {
        state = newState;
        switch (newState)
        {
            case 1:
                toggleTimer = 0.0f;
                logoBlink = false;
                return;
            case 2:
                aboutText.reset();
                break;
            case 3:
                scoresList.reset();
                break;
            case 0:
                return;
        }
    }

    public final void update(float delta)
    {
        // The first update starts a pass at once, since respawnTimer starts at 0.
        if (runner.isIdle() || runner.isFinished())
        {
            respawnTimer -= delta;
            if (respawnTimer <= 0)
            {
                runner.begin();
                // Sets the next delay to 5 plus a value from 0 to 4: a random 13 gives 13 % 5 = 3,
                // so the next pass waits 8.
                respawnTimer = 5f + Math.abs(random.nextInt()) % 5;
            }
        }
        
        // The effect and the runner advance in every state, so the animation keeps playing behind
        // every page.
        effects.update(delta);
        runner.update(delta);
        // The check runs before delta is added, so a flip happens on the first update after the
        // timer passes 0.15. After the reset the count restarts from that update's delta.
        if (blinkTimer > blinkInterval)
        {
            blinkTimer = 0.0f;
            blinkPhase = !blinkPhase;
        }
        blinkTimer += delta;
        // Only states 0 and 1 have timers; the list pages need nothing per frame here.
        switch (state)
        {
            case 0:
                stateTimer += delta;
                if (stateTimer >= 1.0f)
                {
                    logoBlink = !logoBlink;
                    stateTimer = 0.0f;
                }
                break;
            case 1:
                toggleTimer += delta;
                if (toggleTimer >= 0.5f)
                {
                    toggleOn = !toggleOn;
                    toggleTimer = 0.0f;
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * Draws from back to front: background, blink overlay, then the effect at the runner's
     * position, and last the current page's frames, so each page stays on top of the moving
     * effect.
     */
    public final void render(Graphics g)
    {
        sprites.drawFrame(g, 70664269, 0, 0);
        
        if (blinkPhase) 
        {
            sprites.drawFrame(g, 70926429, 0, 0);
        }
        
        effects.draw(g, runner.getCurrentX(), runner.getCurrentY());
        
        switch (state)
        {
            case 0:
                sprites.drawFrame(g, 70680654, 0, 0);
                if (logoBlink) {
                    sprites.drawFrame(g, 70877274, 0, 0);
                }
                break;
            case 1:
                sprites.drawFrame(g, 70713424, 0, 0);
                sprites.drawFrame(g, 70762579, 0, 0);
                sprites.drawFrame(g, 70811734, 0, 0);
                
                if (game.isSoundEnabled())
                    sprites.drawFrame(g, 70778964, 0, 0);
                else
                    sprites.drawFrame(g, 70795349, 0, 0);
                
                if (toggleOn) {
                    sprites.drawFrame(g, 70697039, 0, 0);
                }
                
                break;
            case 2:
                sprites.drawFrame(g, 70828119, 0, 0);
                sprites.drawFrame(g, 70844504, 0, 0);
                sprites.drawFrame(g, 70860889, 0, 0);
                sprites.drawFrame(g, 70746194, 0, 0);
                sprites.drawFrame(g, 70910044, 0, 0);
                // Replaces whatever clip is in place with the whole 240 by 320 area before the
                // title and list are painted.
                g.setClip(0, 0, 240, 320);
                titleFont.drawString(g, "ABOUT", 75, 34, 0);
                aboutText.paint(g);
                break;
            case 3:
                sprites.drawFrame(g, 70828119, 0, 0);
                sprites.drawFrame(g, 70844504, 0, 0);
                sprites.drawFrame(g, 70860889, 0, 0);
                sprites.drawFrame(g, 70746194, 0, 0);
                g.setClip(0, 0, 240, 320);
                titleFont.drawString(g, "SCORES", 75, 34, 0);
                scoresList.paint(g);
                break;
        }
    }

    /**
     * Title moves on to the menu, and on the list pages a press inside the viewport starts a drag
     * from the press point; the menu state does nothing.
     */
    public final void onPointerPressed(int x, int y)
    {
        switch (state)
        {
            case 1:
                break;
            // The press already moves to the menu, so the release that follows is handled by the
            // menu case and can hit a button under the same point.
            case 0:
                setState(1);
                break;
            case 2:
                // A drag starts only when the press lands inside the list viewport, but the press
                // height is stored either way.
                aboutText.dragging = aboutText.viewport.contains(x, y);
                aboutText.lastPointerY = y;
                break;
            case 3:
                scoresList.dragging = scoresList.viewport.contains(x, y);
                scoresList.lastPointerY = y;
                break;
        }
    }

    public final void onPointerReleased(int x, int y)
    {
        // The release ends any drag in progress.
        scoresList.dragging = false;
        aboutText.dragging = false;
        // Buttons are tested one by one with no early exit, so a point inside two padded
        // rectangles fires both actions.
        switch (state)
        {
            case 2:
                if (backButton.contains(x, y))
                {
                    setState(1);
                }
                if (storeButton.contains(x, y))
                {
                    // Opens a web address through the midlet while the page stays in state 2.
                    IMRMidlet.openUrl("http://store.ovi.mobi");
                }
                break;
            case 1:
                if (startButton.contains(x, y))
                {
                    // Asks the game to switch to screen 4; the menu's own state stays at 1.
                    game.setScreen(4);
                }
                if (aboutButton.contains(x, y))
                {
                    setState(2);
                }
                if (scoresButton.contains(x, y))
                {
                    setState(3);
                }
                if (soundButton.contains(x, y))
                {
                    // render picks the sound frame from game.isSoundEnabled(), so the icon changes
                    // on the next frame.
                    game.setSoundEnabled(!game.isSoundEnabled());
                }
                if (exitButton.contains(x, y))
                {
                    // Exit only sets GameMain.exitRequested; no screen change is made here.
                    GameMain.exitRequested = true;
                }
                break;
            case 0:
                setState(1);
                break;
            case 3:
                if (backButton.contains(x, y))
                {
                    setState(1);
                }
                break;
        }
    }

    /**
     * Only key code 10 is handled: on the menu it requests exit, on either list page it returns to
     * the menu, and the title ignores keys.
     */
    public final void onKey(int keyCode)
    {
        switch (state)
        {
            case 1:
                if (keyCode == 10)
                    GameMain.exitRequested = true;
                break;
            case 2:
                if (keyCode == 10)
                {
                    setState(1);
                }
                break;
            case 3:
                if (keyCode == 10) {
                    setState(1);
                }
                break;
        }
    }

    /**
     * Only the title reacts, by moving to the menu; in every other state back does nothing.
     */
    public final void onBack()
    {
        switch (state)
        {
            case 1:
                break;
            case 0:
                setState(1);
                break;
        }
    }

}
