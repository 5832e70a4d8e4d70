/*
 * Drives start-up and each menu screen of GameMain through the Game harness using taps, key codes
 * and frames. It tells which screen shows by sampling pixel colours and reading private fields by
 * name. New games come from Game.fresh, or from new Game() where a test must see what an earlier
 * game saved. The After method resets the device-setting property and the static exit flag, which
 * would otherwise outlast a test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The start and every menu job, through GameMain as GameView drives it. */
public class MenuTest {
    static final int BLACK = 0x000000, SPLASH = 0x4060a0, MENU_BG = 0x1c2a4a, BUTTON = 0xf09020,
            SOUND_OFF = 0x808080, PANEL = 0x304060, INSTRUCTIONS = 0x306030, HUD = 0x20303a;

    @After
    public void settingsOff() {
        // The Setting stub reads setting 1 from this system property, so clearing it lets later
        // tests start with sound on.
        System.clearProperty("com.nokia.mid.setting.1");
        GameMain.exitRequested = false;
    }

    @Test
    public void startShowsBlackThenSplashThenTitleAndATapOrBackMovesOn() throws Exception {
        Game game = Game.fresh();
        // Rendering before any frame shows a black screen.
        game.main.render(game.screen.getGraphics());
        assertEquals(BLACK, game.colour(120, 160));
        // A zero-length frame brings up the splash. It stays after 2.9 more and gives way to the
        // title after 0.2 more, 3.1 in all.
        game.frames(1, 0.0f);
        assertEquals(SPLASH, game.colour(120, 160));
        game.frames(1, 2.9f);
        assertEquals(SPLASH, game.colour(120, 160));
        game.frames(1, 0.2f);
        assertEquals("title logo", BUTTON, game.colour(45, 65));

        // A tap at (5, 40) moves from the title to the menu.
        game.tap(5, 40);
        assertEquals("menu: no logo", MENU_BG, game.colour(45, 65));
        assertEquals("about button", BUTTON, game.colour(120, 97));

        game = Game.fresh().toTitle();
        // Key code 10, called key 0 in the messages below, moves on as well.
        game.key(10);
        assertEquals(MENU_BG, game.colour(45, 65));
    }

    @Test
    public void aboutShowsTheCreditsCentredScrollsAndGoesBackOrToTheStore() throws Exception {
        Game game = Game.fresh().toMenu().tap(120, 97);
        assertEquals(PANEL, game.colour(5, 30));
        // the first line's text is centred on the viewport's middle, x 108
        int left = 240, right = 0;
        for (int x = 15; x < 202; x++) {
            for (int y = 75; y < 85; y++) {
                if (game.colour(x, y) == 0xffffff) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(left + ".." + right, Math.abs((left + right) / 2 - 108) <= 3);

        // A 187-pixel row at y 80 is kept so the check after the drag can see that the lines
        // moved.
        int[] before = row(game, 80);
        Object credits = Game.get(Game.get(game.main, "menu"), "aboutText");
        // Dragging from y 250 to 110 makes 14 moves of 10 px, for an offset of -140.
        drag(game, 250, 110);
        assertEquals("dragged up 140 px", -140, Game.get(credits, "scrollOffset"));
        assertFalse("the lines moved", java.util.Arrays.equals(before, row(game, 80)));
        // A move after the release must not scroll.
        game.main.pointerDragged(100, 20);
        assertEquals("the release ended the drag", -140, Game.get(credits, "scrollOffset"));
        // Twenty more drags would scroll 2800 px further, but the offset stops at 196 minus the
        // lines' total height: 30 lines of 12 px would give -164.
        for (int i = 0; i < 20; i++) {
            drag(game, 250, 110);
        }
        int lines = ((String[]) Game.get(credits, "items")).length;
        assertEquals("stops at the last line", 196 - lines * GameMain.getFont("text").getLineHeight(),
                Game.get(credits, "scrollOffset"));

        // Cleared first, so the assert proves it was this tap at (190, 299) that asked for the
        // URL.
        Game.requestedUrl = null;
        game.tap(190, 299);
        assertEquals("http://store.ovi.mobi", Game.requestedUrl);

        // (50, 299) is the back button; key 10 on the about screen goes back too.
        game.tap(50, 299);
        assertEquals("back on the menu", BUTTON, game.colour(120, 97));
        game.tap(120, 97).key(10);
        assertEquals("key 0 goes back too", BUTTON, game.colour(120, 97));
    }

    @Test
    public void scoresListTheSavedTableAndBackReturns() throws Exception {
        Game first = Game.fresh().toMenu();
        for (int i = 0; i < 10; i++) {
            HighScores.getDistances()[i] = 1000 - 10 * i;
            HighScores.getScores()[i] = 50 + i;
        }
        // saveAll writes the table. Zeroing the distances in memory and then loading with new
        // Game() shows the list comes from storage.
        first.main.saveAll();
        for (int i = 0; i < 10; i++) {
            HighScores.getDistances()[i] = 0;
        }

        Game game = new Game().toMenu().tap(120, 140);
        assertEquals(PANEL, game.colour(5, 30));
        String[] lines = (String[]) Game.get(Game.get(Game.get(game.main, "menu"), "scoresList"), "items");
        assertEquals(10, lines.length);
        // Each line gives the rank, counted from 1, then the distance and the score.
        assertEquals("1. DISTANCE: 1000 SCORE: 50", lines[0]);
        assertEquals("10. DISTANCE: 910 SCORE: 59", lines[9]);
        game.tap(50, 299);
        assertEquals(BUTTON, game.colour(120, 97));
    }

    @Test
    public void soundButtonTogglesAndTheChoiceIsSavedAndReadAtTheNextStart() throws Exception {
        Game game = Game.fresh().toMenu();
        assertTrue(game.main.isSoundEnabled());
        // (55, 183) is the sound button, drawn grey while sound is off.
        game.tap(55, 183);
        assertFalse(game.main.isSoundEnabled());
        assertEquals(SOUND_OFF, game.colour(55, 183));
        javax.microedition.rms.RecordStore store =
                javax.microedition.rms.RecordStore.openRecordStore("_imr_rms_file_", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        // Record 1 holds 81 bytes: 1 byte for sound on or off and 4 bytes for each of 20 ints.
        // Byte 0 is 0, meaning sound off.
        assertEquals("a boolean, ten distances, ten scores", 1 + 80, saved.length);
        assertEquals(0, saved[0]);

        // A new Game reads the off setting back. Turning sound on again is saved too, so the next
        // new Game starts with sound.
        Game again = new Game().toMenu();
        assertFalse(again.main.isSoundEnabled());
        again.tap(55, 183);
        assertTrue(again.main.isSoundEnabled());
        assertEquals(BUTTON, again.colour(55, 183));
        assertTrue(new Game().toMenu().main.isSoundEnabled());
    }

    @Test
    public void deviceSettingOneTurnsSoundOff() throws Exception {
        // Setting 1 set to 1 turns sound off even on a fresh game.
        System.setProperty("com.nokia.mid.setting.1", "1");
        assertFalse(Game.fresh().toMenu().main.isSoundEnabled());
    }

    @Test
    public void startShowsTheInstructionsThenATapStartsLevelOneAndKeyZeroGoesBack() throws Exception {
        Game game = Game.fresh().toMenu().tap(120, 52);
        assertEquals(INSTRUCTIONS, game.colour(120, 160));
        // Key 10 leaves the instructions for the menu. A second visit, then a tap at (120, 160),
        // starts level 1.
        game.key(10);
        assertEquals(BUTTON, game.colour(120, 97));

        game.tap(120, 52);
        assertEquals(INSTRUCTIONS, game.colour(120, 160));
        game.tap(120, 160);
        assertEquals("the level starts behind a black panel", BLACK, game.colour(5, 5));
        // Forty frames of 0.05, 2 of frame time in all, bring up the HUD.
        game.frames(40, 0.05f);
        assertEquals("the level's HUD", HUD, game.colour(5, 5));
    }

    @Test
    public void exitButtonOrKeyZeroEndsTheMidlet() throws Exception {
        // (55, 228) is the exit button. Once the flag is cleared, key 10 on the menu also exits.
        Game game = Game.fresh().toMenu().tap(55, 228);
        assertTrue(GameMain.exitRequested);
        GameMain.exitRequested = false;
        game.key(10);
        assertTrue(GameMain.exitRequested);
    }

    /** A touch screen's drag: press, moves 10 px apart, release. */
    private static void drag(Game game, int fromY, int toY) {
        game.main.pointerPressed(100, fromY);
        // From 250 to 110 this sends moves to 240, 230 and on down to 110: (fromY - toY) / 10
        // moves when the gap is a multiple of 10.
        for (int y = fromY; y > toY; y -= 10) {
            game.main.pointerDragged(100, y - 10);
        }
        game.main.pointerReleased(100, toY);
        // One frame so the screen is drawn with the new offset.
        game.frames(1, 0.02f);
    }

    private static int[] row(Game game, int y) {
        // Covers 187 pixels from x 15, the same span the centring scan covers.
        int[] px = new int[187];
        for (int x = 0; x < px.length; x++) {
            px[x] = game.colour(15 + x, y);
        }
        return px;
    }
}
