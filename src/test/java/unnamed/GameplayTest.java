/*
 * Plays level 1 through the Game harness and checks the run's rules by reading private fields of
 * the in-game screen by name through Game.get and by sampling pixel colours. Each test reaches
 * play through level1 and landed, then may swap in a known track with flatTrack and place, and
 * moves on with runTo or capped frame loops. These helpers return the same Game, so calls chain.
 * Time advances only through game.frames, mostly in steps of 0.02, and every loop has a cap, so a
 * broken rule fails an assert instead of hanging. The HighScores table and the static flags
 * GameMain.exitRequested and IngameScreen.shakeActive are shared across Game instances.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Levels, controls, rules, pause and game over, through IngameScreen as GameMain joins it. */
public class GameplayTest {
    /**
     * Values of the stage's int state field, which the tests read through stageState.
     */
    static final int RUNNING = 0, JUMPING = 1, SLIDING = 3, DEATH = 4, SLIDING_ROD = 6,
            JUMPING_ROD = 7, HOLDING_ROD = 5, DEATH2 = 9;
    /**
     * Colours, as 24-bit RGB values from game.colour, that mark the pause panel, the HUD's
     * top-left corner and a menu button.
     */
    static final int PAUSE = 0x102030, HUD = 0x20303a, BUTTON = 0xf09020;

    /** From the menu's start button and the instructions into level 1. */
    static Game level1() throws Exception {
        // The tap at (120, 52) hits the menu's start button and opens the instructions. The tap at
        // (120, 160) leaves them and starts the level, as MenuTest also checks. The runner may
        // still be in the air afterwards, so most tests follow with landed.
        return Game.fresh().toMenu().tap(120, 52).tap(120, 160);
    }

    /**
     * Fields are looked up by name string, so renaming ingame or the other fields these helpers
     * name breaks the tests when they run, not when they compile.
     */
    static Object ingame(Game game) throws Exception {
        return Game.get(game.main, "ingame");
    }

    static Object part(Game game, String name) throws Exception {
        return Game.get(ingame(game), name);
    }

    /**
     * The cast to Integer means the stage's state field must read back as an int; the constants
     * above are compared with it.
     */
    static int stageState(Game game) throws Exception {
        return ((Integer) Game.get(part(game, "stage"), "state")).intValue();
    }

    /**
     * 0 is play, 1 is pause, 2 is game over and 3 is the loading screen between levels, by the
     * asserts in the tests below.
     */
    static int screenState(Game game) throws Exception {
        return ((Integer) Game.get(ingame(game), "state")).intValue();
    }

    static Scroller scroller(Game game) throws Exception {
        return (Scroller) part(game, "scroller");
    }

    static Progress progress(Game game) throws Exception {
        return (Progress) part(game, "progress");
    }

    /** Runs until the runner has landed and runs. */
    static Game landed(Game game) throws Exception {
        // Runs at most 100 frames of 0.02, 2 of frame time in all. If the stage is still not
        // RUNNING by then, the assert fails rather than letting a test go on with the runner in
        // the air.
        for (int i = 0; i < 100 && stageState(game) != RUNNING; i++) {
            game.frames(1, 0.02f);
        }
        assertEquals(RUNNING, stageState(game));
        return game;
    }

    /**
     * Replaces the level's lanes with lanes at height 260, 500 px each and no gaps, as far as x
     * 20000; the obstacle, if any, stands at x.
     */
    static Game flatTrack(Game game, GameObject obstacle, int x) throws Exception {
        // One row of five items, all with the same id, laid out once and shared by every lane
        // built below.
        ItemRow row = new ItemRow();
        row.itemIds = new int[5];
        java.util.Arrays.fill(row.itemIds, 69599244);
        row.layout();
        // Forty lanes, with lane i starting at x 500 * i and height 260, cover x 0 to 20000.
        Lane[] lanes = new Lane[40];
        for (int i = 0; i < lanes.length; i++) {
            lanes[i] = new Lane(row, 500 * i, 260);
        }
        ((Track) part(game, "track")).objects = lanes;
        // With a null obstacle the track stays bare and x is not used, which is why callers pass
        // 0.
        if (obstacle != null) {
            place(game, obstacle, x);
        }
        return game;
    }

    /**
     * Puts the obstacle into the lane that covers x, at x's offset within it: x 800 goes to lane 1
     * at offset 300. Only x below 20000 falls in one of the 40 lanes that flatTrack makes; a
     * larger x indexes past the array.
     */
    static void place(Game game, GameObject obstacle, int x) throws Exception {
        ((Track) part(game, "track")).objects[x / 500].addObstacle(obstacle, x % 500, 0);
    }

    /** Runs until the runner has scrolled to world position x. */
    static Game runTo(Game game, float x) throws Exception {
        // Capped at 2000 frames, 40 of frame time. If x is not reached it returns anyway, and the
        // caller's asserts catch that.
        for (int i = 0; i < 2000 && scroller(game).getPosition() < x; i++) {
            game.frames(1, 0.02f);
        }
        return game;
    }

    @Test
    public void levelOneRunsWithItsTrackRunnerAndHud() throws Exception {
        Game game = level1();
        assertEquals(1, ((Integer) part(game, "levelIndex")).intValue());
        assertTrue(part(game, "background") instanceof GameLevel);
        // The position is sampled here so the check measures only the next 80 frames, 1.6 of frame
        // time, over which the scroll must pass 400 px.
        float start = scroller(game).getPosition();
        game.frames(80, 0.02f);
        assertTrue(scroller(game).getPosition() > start + 400);
        assertEquals(HUD, game.colour(5, 5));
        // The runner is looked for at x 32, 35 px above the track's lead position.
        assertEquals("the runner", 0xe04040, game.colour(32, ((Track) part(game, "track")).getLeadPosition() - 35));
    }

    @Test
    public void tapsAndKeysJumpSlideAndDuck() throws Exception {
        Game game = landed(level1());
        // A tap at (200, 100) jumps. A second tap before the runner lands turns the jump into the
        // longer one, state SLIDING_ROD.
        game.tap(200, 100).frames(1, 0.02f);
        assertEquals(JUMPING, stageState(game));
        game.tap(200, 100).frames(1, 0.02f);
        assertEquals("a second tap while rising: the longer jump", SLIDING_ROD, stageState(game));

        // Each case starts over from a new level 1, so no state carries over from the case before.
        game = landed(level1());
        // A tap at x 60 slides, and a tap low at (100, 260) gives JUMPING_ROD.
        game.tap(60, 100).frames(1, 0.02f);
        assertEquals(SLIDING, stageState(game));
        game = landed(level1());
        game.tap(100, 260).frames(1, 0.02f);
        assertEquals(JUMPING_ROD, stageState(game));

        game = landed(level1());
        // keyPressed with no release leaves key 6 held, so the key 4 that follows is ignored and
        // the runner keeps sliding. With game.key, used below, key 4 jumps and key 9 gives
        // JUMPING_ROD.
        game.main.keyPressed(6);
        game.frames(1, 0.02f);
        assertEquals(SLIDING, stageState(game));
        game.main.keyPressed(4);
        game.frames(1, 0.02f);
        assertEquals("a held key blocks the next", SLIDING, stageState(game));
        game = landed(level1());
        game.key(4).frames(1, 0.02f);
        assertEquals(JUMPING, stageState(game));
        game = landed(level1());
        game.key(9).frames(1, 0.02f);
        assertEquals(JUMPING_ROD, stageState(game));

        // The track gets two frames before the tap. The loop then keeps the last non-zero altitude
        // seen while the stage stays JUMPING, for up to 200 frames.
        game = flatTrack(landed(level1()), null, 0).frames(2, 0.02f).tap(200, 100);
        float inTheAir = 0;
        for (int i = 0; i < 200 && stageState(game) == JUMPING; i++) {
            float altitude = ((Float) Game.get(part(game, "stage"), "altitude")).floatValue();
            inTheAir = altitude != 0 ? altitude : inTheAir;
            game.frames(1, 0.02f);
        }
        // If the altitude never left 0, inTheAir stays 0 and the check still passes.
        assertTrue("landed from " + inTheAir + " px above the lane", inTheAir <= 0);
    }

    @Test
    public void pointsAreTimesTheMultiplierWhichStopsAtNine() throws Exception {
        // Traced through the asserts: kind 1 is worth 500, kind 2 is worth 200 and kind 0 is worth
        // 100, each times the multiplier. At multiplier 2, addPoints(2) adds 400 and addPoints(0)
        // adds 200.
        Progress progress = progress(level1());
        progress.addPoints(1);
        assertEquals(500, progress.getScore());
        progress.increaseMultiplier();
        progress.addPoints(2);
        assertEquals(500 + 2 * 200, progress.getScore());
        progress.addPoints(0);
        assertEquals(900 + 2 * 100, progress.getScore());
        // Of the three calls, only the kind 0 one counted as destroyed.
        assertEquals(1, progress.getDestroyed());
        // Ten more raises would reach 12, but the multiplier stops at 9, so kind 1 then adds 4500,
        // making 5600.
        for (int i = 0; i < 10; i++) {
            progress.increaseMultiplier();
        }
        progress.addPoints(1);
        assertEquals(1100 + 9 * 500, progress.getScore());
        // After resetMultiplier, kind 1 is worth 500 again, for 6100 in all.
        progress.resetMultiplier();
        progress.addPoints(1);
        assertEquals(5600 + 500, progress.getScore());

        // Runs 80 frames on a flat track first, then three frames so the popup for the new points
        // is drawn.
        Game game = flatTrack(landed(level1()), null, 0).frames(80, 0.02f);
        progress(game).addPoints(1);
        game.frames(3, 0.02f);
        ScorePopupList popups = (ScorePopupList) Game.get(progress(game), "popups");
        ScorePopup popup = popups.get(0);
        // The popup's icon starts iconOffsetX to the left of its x, and the popup has risen by its
        // float offset. The pixel 6 px into the icon and half a line of the ingamePoints font down
        // must be white.
        int x = ((Integer) Game.get(popup, "x")).intValue() - ((Integer) Game.get(popup, "iconOffsetX")).intValue();
        int y = ((Integer) Game.get(popup, "y")).intValue() - (int) ((Float) Game.get(popup, "offset")).floatValue();
        assertEquals("the icon beside the middle of the number", 0xffffff,
                game.colour(x + 6, y + GameMain.getFont("ingamePoints").getLineHeight() / 2));
    }

    @Test
    public void slidingIntoAPickupScoresAndRunningIntoOneStumbles() throws Exception {
        Game game = landed(level1());
        flatTrack(game, Bootstrap.pool.get(0), 800);
        // The pickup stands at x 800, and sliding from 650 meets it. By 900 it has scored 100, one
        // kind 0 pickup at multiplier 1.
        runTo(game, 650).tap(60, 100);
        runTo(game, 900);
        assertEquals(100, progress(game).getScore());
        assertEquals(1, progress(game).getDestroyed());

        game = landed(level1());
        flatTrack(game, Bootstrap.pool.get(0), 800);
        // The multiplier is raised first, so running into the pickup upright must both stumble the
        // runner and reset the multiplier.
        progress(game).increaseMultiplier();
        float before = 0, after = scroller(game).getSpeed();
        // before starts at 0 so the loop is entered. The loop stops on the first frame where the
        // speed drops, or after 2000 frames.
        for (int i = 0; i < 2000 && after >= before; i++) {
            before = after;
            game.frames(1, 0.02f);
            after = scroller(game).getSpeed();
        }
        // The asserted speed is the last speed plus 0.3, times 0.85: from 10, that is 8.755.
        assertEquals((before + 0.3f) * 0.85f, after, 0.01f);
        game.frames(1, 0.02f);
        // One frame later the runner holds the rod and no points were scored. addPoints(1) then
        // gives 500, not 1000, so the multiplier was reset to 1.
        assertEquals(HOLDING_ROD, stageState(game));
        assertEquals(0, progress(game).getScore());
        progress(game).addPoints(1);
        assertEquals("multiplier back to 1", 500, progress(game).getScore());
    }

    @Test
    public void fivePickupsRaiseTheMultiplier() throws Exception {
        Game game = landed(level1());
        flatTrack(game, null, 0);
        for (int i = 0; i < 6; i++) {
            // Six pickups stand 300 px apart from x 800, and each slide starts 150 px before its
            // pickup.
            place(game, Bootstrap.pool.get(0), 800 + 300 * i);
        }
        for (int i = 0; i < 6; i++) {
            runTo(game, 650 + 300 * i).tap(60, 100);
        }
        runTo(game, 2600);
        assertEquals(6, progress(game).getDestroyed());
        // The fifth pickup raises the multiplier to 2, so the first five score 100 each and the
        // sixth scores 200, for 700 in all.
        assertEquals(5 * 100 + 200, progress(game).getScore());
    }

    @Test
    public void obstaclesAndRunningOffALaneEndTheRunAndGameOverIsRecorded() throws Exception {
        Game game = landed(level1());
        // stageA, a type 0 obstacle, ends the run in DEATH2, while stageB, type 1, can be run past
        // in RUNNING.
        flatTrack(game, Bootstrap.stageA, 800);
        for (int i = 0; i < 2000 && stageState(game) != DEATH2; i++) {
            game.frames(1, 0.02f);
        }
        assertEquals("type 0 obstacle", DEATH2, stageState(game));

        game = landed(level1());
        flatTrack(game, Bootstrap.stageB, 800);
        runTo(game, 850);
        assertEquals("running past a type 1 obstacle", RUNNING, stageState(game));

        game = landed(level1());
        Lane[] lanes = ((Track) part(flatTrack(game, null, 0), "track")).objects;
        // Lane 2 now starts at 1200 instead of 1000 and holds groundRun's row, so the flat lanes
        // no longer meet at x 1000 and the runner runs off a lane's end.
        lanes[2] = new Lane(LevelSequences.groundRun, 1200, 260);
        for (int i = 0; i < 2000 && stageState(game) != DEATH; i++) {
            game.frames(1, 0.02f);
        }
        assertEquals("off the lane's end", DEATH, stageState(game));
        // Forty frames after DEATH, the screen must be on game over, state 2.
        game.frames(40, 0.02f);
        assertEquals("game over", 2, screenState(game));
        // The distance is the scroll position over 10, truncated: 1057 px gives 105. It must match
        // both Progress and the top HighScores entry.
        int distance = (int) (scroller(game).getPosition() / 10);
        assertEquals(distance, progress(game).getDistance());
        assertEquals(distance, HighScores.getDistances()[0]);
        assertEquals(progress(game).getScore(), HighScores.getScores()[0]);
        // Zeroing the in-memory entry and then starting a new Game shows the entry was written to
        // storage and loaded back.
        HighScores.getDistances()[0] = 0;
        new Game().toMenu();
        assertEquals("saved and read back", distance, HighScores.getDistances()[0]);
    }

    @Test
    public void gameOverRestartsClearedOrGoesToTheMenu() throws Exception {
        Game game = deadOnLevel1();
        // getTotalElapsed is read twice to show that reading it does not advance it. The points
        // added after death must then vanish on restart.
        float total = progress(game).getTotalElapsed();
        assertEquals("reading the running time adds nothing", total, progress(game).getTotalElapsed(), 0);
        progress(game).addPoints(1);
        // A tap at (60, 300) on game over restarts: the state is 0 and both score and running time
        // are cleared.
        game.tap(60, 300);
        assertEquals(0, screenState(game));
        assertEquals("restart clears the score", 0, progress(game).getScore());
        assertTrue("and the running time", progress(game).getTotalElapsed() < 0.1f);

        game = deadOnLevel1();
        // Key 5 restarts as well. Key 10 and a tap at (180, 300) both go to the menu, whose button
        // colour is checked at (120, 97).
        game.key(5);
        assertEquals(0, screenState(game));
        game = deadOnLevel1();
        game.key(10);
        assertEquals(BUTTON, game.colour(120, 97));
        game = deadOnLevel1();
        progress(game).addPoints(1);
        game.tap(180, 300);
        assertEquals(BUTTON, game.colour(120, 97));
        // Going to the menu must not request exit, and a new game started from there begins with
        // score and distance at 0.
        assertFalse(GameMain.exitRequested);
        game.tap(120, 52).tap(120, 160);
        assertEquals("a new game from the menu starts at 0", 0, progress(game).getScore());
        assertEquals(0, progress(game).getDistance());
    }

    /**
     * The type 0 obstacle at 800 kills the runner, and up to 2000 frames run until the screen
     * reaches game over.
     */
    static Game deadOnLevel1() throws Exception {
        Game game = landed(level1());
        flatTrack(game, Bootstrap.stageA, 800);
        for (int i = 0; i < 2000 && screenState(game) != 2; i++) {
            game.frames(1, 0.02f);
        }
        assertEquals(2, screenState(game));
        return game;
    }

    @Test
    public void pauseByTapOrKeyThenResumeOrLeave() throws Exception {
        // Plays 60 frames, then a tap at (100, 40) pauses.
        Game game = landed(level1()).frames(60, 0.02f);
        game.tap(100, 40);
        assertEquals(1, screenState(game));
        assertEquals(PAUSE, game.colour(120, 100));
        // The position must not move at all over 10 paused frames, so the tolerance is 0.
        float at = scroller(game).getPosition();
        game.frames(10, 0.02f);
        assertEquals(at, scroller(game).getPosition(), 0);
        // A tap at (120, 100) resumes, key 10 pauses again, and a tap at (120, 300) leaves to the
        // menu.
        game.tap(120, 100);
        assertEquals(0, screenState(game));
        game.key(10);
        assertEquals(1, screenState(game));
        game.tap(120, 300);
        assertEquals("the menu", BUTTON, game.colour(120, 97));
        assertFalse("the same tap's release hit no menu button", GameMain.exitRequested);
    }

    @Test
    public void levelsAdvanceOneToFourAndBackCarryingTheDistance() throws Exception {
        Game game = landed(level1());
        // The backdrop class expected for levels 1 to 4 and for the fifth pass, which wraps back
        // to level 1.
        Class<?>[] backdrops = {GameLevel.class, GameLevel2.class, ScrollBackground.class,
                ScrollForeground.class, GameLevel.class};
        boolean shook = false;
        for (int level = 1; level <= 5; level++) {
            assertEquals(level > 4 ? 1 : level, ((Integer) part(game, "levelIndex")).intValue());
            assertTrue(backdrops[level - 1].isInstance(part(game, "background")));
            // Each level gets a flat track again, so no obstacle or gap ends the run before the
            // level does.
            flatTrack(game, null, 0);
            if (level == 5) {
                break;
            }
            // Progress's elapsed is set to 100 on level 1 and to 114.9 on the others. The loop
            // below then needs play to reach the loading screen, state 3, within 3000 frames.
            Game.set(Progress.class, progress(game), "elapsed", new Float(level == 1 ? 100f : 114.9f));
            int distance = progress(game).getDistance();
            for (int i = 0; i < 3000 && screenState(game) != 3; i++) {
                game.frames(1, 0.02f);
                shook |= IngameScreen.shakeActive == 1;
            }
            assertEquals("loading", 3, screenState(game));
            assertEquals(0x406040, game.colour(120, 160));
            // This is the position at the loading screen. After 60 more frames play resumes on the
            // next level with the distance carried over: the old distance plus this position over
            // 10, so a position of 2345 adds 234.
            float at = scroller(game).getPosition();
            game.frames(60, 0.02f);
            assertEquals(0, screenState(game));
            assertEquals(distance + (int) (at / 10), progress(game).getDistance());
        }
        assertTrue("level 1 asked for the shake", shook);
    }
}
