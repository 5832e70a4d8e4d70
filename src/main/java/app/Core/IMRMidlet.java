/*
 * Starts the game. The first startApp creates the view, links it back to this midlet, shows it and
 * starts its loop thread, while later calls only refresh the static instance. The game thread ends
 * the app through exitApp, and openUrl depends on startApp having run.
 */
package app.Core;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IMRMidlet extends MIDlet {
    private Thread gameThread = null;
    private GameView view = null;
    private Display display = null;
    private static IMRMidlet instance = null;

    public void startApp() {
        instance = this;

        if (view == null) {
            view = GameView.getInstance();
            view.setMidlet(this);
            gameThread = new Thread(view);
            display = Display.getDisplay(this);
            display.setCurrent(view);
            gameThread.start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void exitApp() {
        gameThread = null;
        notifyDestroyed();
    }
    
    public static void openUrl(String url) {
        try {
            // A URL the platform cannot handle is silently ignored.
            instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }
}
