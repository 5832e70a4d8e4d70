/*
 * Top-level screen controller that sends each update, render, pointer and key call to the screen
 * chosen by screenId: 0 loads sprite data, 1 shows a splash for three seconds while fonts are
 * built, 2 is the menu and 3 the game. setScreen first releases what the old screen held and then
 * prepares the new one. Entering the menu reads the saved sound flag and high-score tables from
 * record storage, or writes the current values when the store is empty. The sound flag is saved on
 * every change, and device settings can force it off.
 */
package unnamed;

import com.nokia.mid.setting.Setting;
import com.nokia.mid.setting.SettingListener;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMain
implements SettingListener, CommandListener
{

  public static boolean debugLogging = false;
  public static boolean debugOutput = false;
  /**
   * 0 loading, 1 splash, 2 menu, 3 game; render and both release handlers also have a case 4,
   * which draws a single full-screen frame.
   */
  private int screenId = 0;
  /**
   * Seconds accumulated on the splash screen; update leaves the splash once this passes 3.
   */
  private float timer = 0.0F;
  private Sprites sprites = Sprites.getInstance();
  /**
   * Fonts by name, filled when the splash ends; until then it is null.
   */
  private static ItemRegistry fontRegistry;
  /**
   * Stored as the first value of the record set, ahead of both score tables.
   */
  private boolean soundEnabled = true;
  public static String debugLog = "Debug:";
  private Image splashImage;
  private MenuScreen menu;
  private IngameScreen ingame;
  private RecordStorage storage;
  /**
   * The first GameMain constructed; the static isSoundOn reads its flag.
   */
  private static GameMain instance;
  public static boolean exitRequested = false;
  /**
   * Set by the first handlePause call; only later calls actually pause.
   */
  private static boolean pauseRequested = false;

  private static boolean resumeRequested = false;

  /**
   * Both screens are created here, but their resources are loaded only when setScreen enters them.
   * The HighScores object is created for its constructor's effect and not kept.
   */
  public GameMain()
  {
    if (instance == null) {
      instance = this;
    }
    this.menu = new MenuScreen(this);
    this.ingame = new IngameScreen(this);

    this.storage = RecordStorage.getInstance();

    new HighScores();
  }

  /**
   * Rewrites the whole record set through saveRecords between open and close. Exceptions reach the
   * caller, and each caller here catches them.
   */
  public final void saveAll()
  {
    this.storage.open(RecordStorage.FILE_PREFIX);
    this.storage.beginWrite();
    saveRecords();
    this.storage.commit();
    this.storage.close();
  }

  /**
   * Record layout is one boolean, then 10 ints from getDistances, then 10 from getScores. The read
   * in setScreen(2) must keep this exact order.
   */
  private void saveRecords()
  {
    this.storage.writeBoolean(this.soundEnabled);
    for (int i = 0; i < 10; i++) {
      System.out.println("W_Dist[" + i + "]: " + HighScores.getDistances()[i]);
      this.storage.writeInt(HighScores.getDistances()[i]);
    }
    for (int i = 0; i < 10; i++) {
      System.out.println("W_Score[" + i + "]: " + HighScores.getScores()[i]);
      this.storage.writeInt(HighScores.getScores()[i]);
    }
  }

  public final void setScreen(int id)
  {
    // The old screen is torn down before the new one is entered; leaving the game stops the level
    // before unload releases its sprites.
    switch (this.screenId) {
    case 0:
      break;
    case 1:
      this.splashImage = null;
      break;
    case 2:
      this.menu.unload();
      break;
    case 3:
      this.ingame.stop();
      this.ingame.unload();
      break;
    }

    this.screenId = id;
    switch (this.screenId) {
    case 0:
      break;
    case 1:
      try {
        this.splashImage = Image.createImage("/splash1.png");
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      break;
    case 2:
      try {
        // With no records yet, the current flag and tables are written instead of read, so later
        // runs find data.
        this.storage.open(RecordStorage.FILE_PREFIX);

        if (this.storage.getRecordCount() == 0)
        {
          this.storage.beginWrite();
          saveRecords();
          this.storage.commit();
        }
        else {
          this.storage.beginRead();

          // Read in the order saveRecords writes: the flag, 10 distances, 10 scores. The flag is
          // applied only after both tables are filled, because setSoundEnabled saves everything
          // again and would otherwise write the old tables back.
          boolean snd = this.storage.readBoolean();
          for (int k = 0; k < 10; k++) {
            int dist = this.storage.readInt();
            System.out.println("R_Dist[" + k + "]: " + dist);
            HighScores.getDistances()[k] = dist;
          }
          for (int k = 0; k < 10; k++) {
            int score = this.storage.readInt();
            System.out.println("R_Score[" + k + "]: " + score);
            HighScores.getScores()[k] = score;
          }
          setSoundEnabled(snd);

          this.storage.endRead();
        }
        this.storage.close();
      }
      catch (Exception e) {
        System.out.println("state menu: " + e.getMessage());
        debugLog = "EXCEPTION 1";
      }

      this.menu.load();
      break;
    case 3:
      // A new game always starts at level 1, with state reset to running.
      this.ingame.load();
      this.ingame.startLevel(1);
      this.ingame.resetState();
      break;
    }
  }

  public final void update(float dt)
  {
    switch (this.screenId) {
    case 0:
      // Loading runs in this first frame only, then the splash begins.
      this.sprites.loadData();
      setScreen(1);
      break;
    case 1:
      this.timer += dt;
      if (this.timer > 3.0F) {
        fontRegistry = new ItemRegistry();
        fontRegistry.register("header", new BitmapFont("/fonts/font_header.xml"));
        fontRegistry.register("ingameTime", new BitmapFont("/fonts/font_ingame_time.xml"));
        fontRegistry.register("text", new BitmapFont("/fonts/font_text.xml"));
        fontRegistry.register("ingamePoints", new BitmapFont("/fonts/font_ingame_points.xml"));
        this.sprites.loadFrame(71614599);

        Setting.subscribeListener(this);
        // A value of 1 in setting 1 or 5 turns sound off; settingChanged repeats this check when
        // the device reports a change.
        if ((Setting.getSetting(1) == 1) || (Setting.getSetting(5) == 1)) {
          setSoundEnabled(false);
        }

        setScreen(2);
      }
      break;
    case 2:
      this.menu.update(dt);
      break;
    case 3:
      this.ingame.update(dt);
      break;
    }
  }

  public final void render(Graphics g)
  {
    switch (this.screenId) {
    case 0:
      g.setClip(0, 0, 240, 320);
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      break;
    case 1:
      g.setClip(0, 0, 240, 320);
      g.setColor(2434618);
      g.fillRect(0, 0, 240, 320);

      // Centers the splash: a 200x100 image is drawn at (20, 110).
      g.drawImage(this.splashImage, (240 - this.splashImage.getWidth()) / 2, (320 - this.splashImage.getHeight()) / 2, 0);

      break;
    case 2:
      this.menu.render(g);
      break;
    case 3:
      this.ingame.render(g);
      break;
    case 4:
      this.sprites.drawFrame(g, 71614599, 0, 0);
      break;
    }

    // After any screen, a wide clip allows a 1-pixel outline just outside the 240x320 area.
    g.setClip(0, 0, 1000, 1000);
    g.setColor(65280);
    g.drawRect(-1, -1, 241, 321);
  }

  public final void pointerPressed(int x, int y) {
    switch (this.screenId) {
    case 0:
    case 1:
      break;
    case 2:
      this.menu.onPointerPressed(x, y);
      break;
    case 3:
      this.ingame.pointerPressed(x, y);
      break;
    }
  }

  public final void pointerReleased(int x, int y) {
    switch (this.screenId) {
    case 0:
    case 1:
      break;
    case 2:
      this.menu.onPointerReleased(x, y);
      break;
    case 3:
      break;
    case 4:
      setScreen(3);
    }
  }

  public final void pointerDragged(int x, int y) {
    switch (this.screenId) {
    case 0:
    case 1:
      break;
    case 2:

      // Drags reach only the menu's about text and scores list, each only while it reports
      // dragging.
      if (this.menu.aboutText.dragging) {
        this.menu.aboutText.drag(y);
      }

      if (this.menu.scoresList.dragging)
        this.menu.scoresList.drag(y);
    }
  }

  public final void keyPressed(int key)
  {
    switch (this.screenId) {
    case 0:
    case 1:
      break;
    case 2:
      this.menu.onKey(key);
      break;
    case 3:
      this.ingame.keyPressed(key);
      break;
    }
  }

  public final void keyReleased(int key) { switch (this.screenId) {
    case 0:
    case 1:
      break;
    case 2:
      this.menu.onBack();
      break;
    case 3:
      this.ingame.keyReleased(key);
      break;
    case 4:

      // Key 10 returns to the menu; any other key starts the game.
      if (key == 10)
        setScreen(2);
      else
        setScreen(3);

      break;
    } }

  public static Font getFont(String name)
  {
    return fontRegistry.find(name);
  }

  public final boolean isSoundEnabled()
  {
    return this.soundEnabled;
  }

  /**
   * Each change is saved at once; a failed save only logs, and the new flag stays in memory.
   */
  public final void setSoundEnabled(boolean on)
  {
    this.soundEnabled = on;
    try
    {
      saveAll();
    } catch (Exception e) {
      System.out.println("Save data Exception trying to write Sound settings!!!");
    }
  }

  public static boolean isSoundOn()
  {
    return instance.soundEnabled;
  }

  public final void handlePause()
  {
    // The first call only records the request; each later call turns sound off, which also saves,
    // and opens the game's pause menu.
    if (!pauseRequested) {
      pauseRequested = true;
    } else {
      setSoundEnabled(false);

      if (this.ingame != null) {
        this.ingame.openPauseMenu();
      }
      System.out.println("Pause!!!");
    }
  }
  public final void handleResume() {
    // Mirrors handlePause: the first call only records the request, and later calls turn sound
    // back on.
    if (!resumeRequested) {
      resumeRequested = true;
    } else {
      setSoundEnabled(true);
      System.out.println("Resume!!!");
    }
  }

  public final void commandAction(Command command, Displayable screen)
  {
    // BACK is mapped to key 10, pressed and then released.
    if (Command.BACK == command.getCommandType()) {
      System.out.println("BACK BACK BACK");

      // Both halves are sent; in the game the press pauses and IngameScreen ignores the release of
      // key 10.
      keyPressed(10);

      keyReleased(10);
    }
    else
    {
      System.out.println("NO BACK  NO BACK");
    }
  }

  public final void settingChanged(int id, int value)
  {
    // id and value are not used; settings 1 and 5 are read again, and this path can only turn
    // sound off.
    if ((Setting.getSetting(1) == 1) || (Setting.getSetting(5) == 1)) {
      setSoundEnabled(false);
    }
  }
}
