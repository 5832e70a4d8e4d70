/*
 * Runs the game loop on a full-screen canvas. The single, lazily created view forwards touch and
 * number-key events to its GameMain controller, and run repeatedly updates and renders that
 * controller. The pointer and key handlers and the per-frame update and render block all lock the
 * view, so an event is never handled in the middle of a frame. showNotify restarts the frame clock
 * so that time spent hidden is not fed into the next update. setMidlet must be called before an
 * exit is requested, because run calls exitApp on the stored midlet.
 */
package app.Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameMain;

final class GameView extends GameCanvas implements Runnable {
	private static GameView instance;
	private boolean running;
	private int lastFrameTime;
	private IMRMidlet midlet;
	private GameMain controller;
	private Command backCommand;

	public static GameView getInstance() {
		if (GameView.instance == null) {
			GameView.instance = new GameView();
		}
		return GameView.instance;
	}

	private GameView() {
		// Passing false keeps key events flowing to keyPressed and keyReleased instead of
		// suppressing them.
		super(false);
		running = true;
		lastFrameTime = (int) System.currentTimeMillis();
		setFullScreenMode(true);
		controller = new GameMain();

		backCommand = new Command("Back", Command.BACK, 0);
		addCommand(backCommand);
		setCommandListener(controller);
	}

	public final void setMidlet(IMRMidlet midlet) {
		this.midlet = midlet;
	}

	public final synchronized void pointerPressed(int x, int y) {
		controller.pointerPressed(x, y);
	}

	public final synchronized void pointerReleased(int x, int y) {
		controller.pointerReleased(x, y);
	}

	public final synchronized void pointerDragged(int x, int y) {
		controller.pointerDragged(x, y);
	}

	protected final synchronized void keyPressed(int keyCode) {
		System.out.println("keyPressed " + keyCode);
		// Keys 1 to 9 are passed on as 1 to 9 and key 0 as 10; any other key code is printed but
		// not forwarded.
		switch (keyCode) {
			case KEY_NUM1:
				controller.keyPressed(1);
				break;

			case KEY_NUM2:
				controller.keyPressed(2);
				break;

			case KEY_NUM3:
				controller.keyPressed(3);
				break;

			case KEY_NUM4:
				controller.keyPressed(4);
				break;

			case KEY_NUM5:
				controller.keyPressed(5);
				break;

			case KEY_NUM6:
				controller.keyPressed(6);
				break;

			case KEY_NUM7:
				controller.keyPressed(7);
				break;

			case KEY_NUM8:
				controller.keyPressed(8);
				break;

			case KEY_NUM9:
				controller.keyPressed(9);
				break;

			case KEY_NUM0:
				controller.keyPressed(10);
				break;
		}

	}

	protected final synchronized void keyReleased(int keyCode) {
		switch (keyCode) {
			case KEY_NUM1:
				controller.keyReleased(1);
				break;

			case KEY_NUM2:
				controller.keyReleased(2);
				break;

			case KEY_NUM3:
				controller.keyReleased(3);
				break;

			case KEY_NUM4:
				controller.keyReleased(4);
				break;

			case KEY_NUM5:
				controller.keyReleased(5);
				break;

			case KEY_NUM6:
				controller.keyReleased(6);
				break;

			case KEY_NUM7:
				controller.keyReleased(7);
				break;

			case KEY_NUM8:
				controller.keyReleased(8);
				break;

			case KEY_NUM9:
				controller.keyReleased(9);
				break;

			case KEY_NUM0:
				controller.keyReleased(10);
				break;
		}

	}

	public final void hideNotify() {
		controller.handlePause();
	}

	public final void showNotify() {
		// Without this reset, a view hidden for 3 s would feed dt = 3.0 into the first update
		// after it returns.
		lastFrameTime = (int) System.currentTimeMillis();
		controller.handleResume();
	}

	/**
	 * Once GameMain.exitRequested is set, the loop exits the midlet, renders one last frame and
	 * stops. dt is in seconds, so 16 ms gives 0.016.
	 */
	public final void run() {
		while (running) {
			synchronized (this) {
				float dt;
				if (GameMain.exitRequested) {
					midlet.exitApp();
					running = false;
				} else {
					int currentTime = (int) System.currentTimeMillis();
					dt = (float) (currentTime - lastFrameTime) / 1000.0F;
					controller.update(dt);
					lastFrameTime = currentTime;
				}

				Graphics g = getGraphics();
				controller.render(g);
			}
			// Flushed outside the lock: the host may wait here for its event thread, which
			// takes the lock to deliver input.
			flushGraphics();

			try {
				// The short sleep gives the event thread a chance to take the lock between frames;
				// an interrupt is ignored and the loop carries on.
				Thread.sleep(5L);
			} catch (Exception e) {
			}
		}
	}
}
