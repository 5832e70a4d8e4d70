/*
 * Runs a GameMain without a display or device storage. The static block sets up MicroEmulator once
 * per class load: a headless emulator with memory record stores, and a proxy that captures
 * platformRequest into requestedUrl and sends every other call to the real emulator. It also makes
 * an IMRMidlet current and stores it in that class's static instance field. Each Game steps its
 * GameMain frame by frame, feeds it pointer and key events, and renders into an off-screen 240x320
 * image that colour reads back.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import app.Core.IMRMidlet;

/**
 * Drives a GameMain as GameView does (update, render, pointer and key events) on MicroEmulator's
 * headless device, with an in-memory record store. Platform requests are recorded, not made.
 */
final class Game {
    /**
     * Static and not reset by fresh, so it holds the last request made by any test.
     */
    static String requestedUrl;

    static {
        try {
            Headless headless = new Headless();
            Common common = (Common) get(headless, "emulator");
            common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                            true, false), J2SEDevice.class);
            final MicroEmulator real = MIDletBridge.getMicroEmulator();
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                    Game.class.getClassLoader(), new Class[] {MicroEmulator.class},
                    new InvocationHandler() {
                        public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                            if (m.getName().equals("platformRequest")) {
                                requestedUrl = (String) args[0];
                                // Boolean.FALSE fills platformRequest's boolean result without
                                // making the request.
                                return Boolean.FALSE;
                            }
                            return m.invoke(real, args);
                        }
                    }));
            // The midlet is made current, and its private static instance field is then set by
            // reflection.
            IMRMidlet midlet = new IMRMidlet();
            MIDletBridge.setCurrentMIDlet(midlet);
            set(IMRMidlet.class, null, "instance", midlet);
        } catch (Exception e) {
            // A setup failure makes the class unusable, failing every test that touches Game.
            throw new ExceptionInInitializerError(e);
        }
    }

    final GameMain main;
    final Image screen = Image.createImage(240, 320);

    /** A first start: no saved data. */
    static Game fresh() throws Exception {
        try {
            // Deleting a store that does not exist throws, and that is ignored, since a first
            // start has no store either way.
            RecordStore.deleteRecordStore(RecordStorage.FILE_PREFIX);
        } catch (Exception none) {
        }
        // These statics survive between tests in one JVM, so a fresh start clears the exit flag
        // and writes zero into the ten high-score slots of the returned arrays.
        GameMain.exitRequested = false;
        for (int i = 0; i < 10; i++) {
            HighScores.getDistances()[i] = 0;
            HighScores.getScores()[i] = 0;
        }
        return new Game();
    }

    Game() {
        main = new GameMain();
    }

    /** From the first frame through the 3 s splash to the title screen. */
    Game toTitle() {
        frames(1, 0.0f);
        // A single update of 3.1 s goes just past the 3 s splash.
        frames(1, 3.1f);
        return this;
    }

    /** The title, then a tap on an empty spot: the main menu. */
    Game toMenu() {
        toTitle();
        tap(5, 40);
        return this;
    }

    Game frames(int n, float dt) {
        for (int i = 0; i < n; i++) {
            main.update(dt);
            main.render(screen.getGraphics());
        }
        return this;
    }

    Game tap(int x, int y) {
        main.pointerPressed(x, y);
        main.pointerReleased(x, y);
        // One 0.02 s frame lets the press and release take effect and be drawn before the caller
        // checks the screen.
        return frames(1, 0.02f);
    }

    Game key(int key) {
        main.keyPressed(key);
        main.keyReleased(key);
        return frames(1, 0.02f);
    }

    /** The rendered colour at x, y, as 0xRRGGBB. */
    int colour(int x, int y) {
        int[] px = new int[1];
        screen.getRGB(px, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, and the mask drops the alpha byte.
        return px[0] & 0xffffff;
    }

    static Object get(Object o, String name) throws Exception {
        // A Class argument reads a static field of that class; any other object is read through an
        // instance field declared on its own class, not on its superclasses.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
