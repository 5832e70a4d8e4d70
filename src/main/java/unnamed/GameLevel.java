/*
 * Animated background scene driven by a shared camera position. start loads the frames and builds
 * a strip of 100 randomly chosen ground tiles with precomputed x offsets. update scrolls two
 * repeating backdrop tiles, flies a sprite across on a tween, cycles its frame, advances three
 * looping overlay tweens and counts down a random event that shakes the listener. render and
 * renderOverlay only draw the state that update left behind. start must run before update or
 * render, and stop releases the frames that start loaded.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameLevel implements Screen {
	/**
	 * World x of the two backdrop copies, which leapfrog each other to cover the screen.
	 */
	private int bgX1;
	private int bgX2;
	private int tileWidth;
	private int tile1X;
	private int tile2X;
	private IntList tileIndices = new IntList(100);
	private IntList tileOffsets = new IntList(100);
	private int[] tileIds = new int[3];
	private int[] tileWidths = new int[3];
	private Tweener player;
	private Sprites theme = Sprites.getInstance();
	private Scroller camera;
	private float nextSpawnDelay;
	private float nextEventDelay;
	private float eventInterval = 1.0F;
	private float eventElapsed;
	private boolean eventDue = false;
	private boolean playCue = true;
	private float frameDuration = 0.08F;
	private int frameIndex = 0;
	private float frameTimer = 0.0F;
	private int[] frameColors = new int[]{69910559, 69894174, 69877789};
	private Random random;
	private IngameScreen listener;
	private Tweener layerFar;
	private Tweener layerMid;
	private Tweener layerNear;

	public GameLevel(Scroller camera, IngameScreen listener) {
		random = new Random(System.currentTimeMillis());
		layerFar = new Tweener();
		layerMid = new Tweener();
		layerNear = new Tweener();
		this.camera = camera;
		this.listener = listener;
	}

	public final void start() {
		theme.loadFrame(69468164);
		theme.loadFrame(69484549);
		theme.loadFrame(69500934);
		theme.loadFrame(69451779);
		theme.loadFrame(69910559);
		theme.loadFrame(69894174);
		theme.loadFrame(69877789);
		theme.loadFrame(71581829);
		theme.loadFrame(71598214);
		theme.loadSprite(1);
		tileWidth = theme.getFrameWidth(69451779);
		// The second copy begins one tile width after the first, so the two sit side by side.
		bgX2 = tileWidth;
		tileIds[0] = 69468164;
		tileIds[1] = 69484549;
		tileIds[2] = 69500934;
		tileWidths[0] = theme.getFrameWidth(69468164);
		tileWidths[1] = theme.getFrameWidth(69484549);
		tileWidths[2] = theme.getFrameWidth(69500934);
		Random r = new Random(System.currentTimeMillis());
		tileIndices.setSize(100);
		tileOffsets.setSize(100);
		int offset = 0;

		int tileIndex;
		int i;
		for (i = 0; i < tileIndices.size(); ++i) {
			tileIndex = Math.abs(r.nextInt()) % tileIds.length;
			tileIndices.set(i, tileIndex);
			tileOffsets.set(i, offset);
			// Offsets accumulate tile widths: widths 40 then 60 give the first three tiles offsets
			// 0, 40 and 100.
			offset += tileWidths[tileIndex];
		}

		player = new Tweener();
		player.setStart(200, 250);
		player.setEnd(-200, 100);
		player.setDuration(5.0F);
		resetSpawnTimer();
		resetEventTimer();
		// Each layer runs from its start y to an end y 160 pixels lower, and the three ranges meet
		// end to end from -160 to 320.
		layerFar.setStart(0, 160);
		layerFar.setEnd(0, 320);
		layerMid.setStart(0, 0);
		layerMid.setEnd(0, 160);
		layerNear.setStart(0, -160);
		layerNear.setEnd(0, 0);
		layerFar.setDuration(1.0F);
		layerMid.setDuration(1.0F);
		layerNear.setDuration(1.0F);
		layerFar.beginLooping();
		layerMid.beginLooping();
		layerNear.beginLooping();
	}

	public final void stop() {
		theme.unloadFrame(69468164);
		theme.unloadFrame(69484549);
		theme.unloadFrame(69500934);
		theme.unloadFrame(69451779);
		theme.unloadFrame(69910559);
		theme.unloadFrame(69894174);
		theme.unloadFrame(69877789);
		theme.unloadFrame(71581829);
		theme.unloadFrame(71598214);
		theme.unloadSprite(1);
	}

	public final void update(float delta) {
		// The cast binds before the division, so the backdrop scrolls at a third of the camera
		// speed in whole pixels. With tileWidth 240, bgX1 0 and camera 750, tile1X is -250. That
		// copy is then fully off the left edge, so bgX1 jumps to 480 and the recomputed tile1X is
		// 230.
		tile1X = bgX1 - (int) camera.getPosition() / 3;
		if (tile1X + tileWidth < 0) {
			bgX1 += 2 * tileWidth;
		}

		tile1X = bgX1 - (int) camera.getPosition() / 3;
		tile2X = bgX2 - (int) camera.getPosition() / 3;
		if (tile2X + tileWidth < 0) {
			bgX2 += 2 * tileWidth;
		}

		tile2X = bgX2 - (int) camera.getPosition() / 3;
		nextSpawnDelay -= delta;
		// A new pass starts only after the previous one ends and the delay runs out. The delay is
		// reset when a pass begins, so it also counts down during the flight.
		if ((player.isIdle() || player.isFinished()) && nextSpawnDelay <= 0.0F) {
			player.begin();
			resetSpawnTimer();
		}

		player.update(delta);
		frameTimer += delta;
		if (frameTimer >= frameDuration) {
			// Resetting to zero, rather than subtracting, drops any overshoot beyond 0.08 s.
			frameTimer = 0.0F;
			frameIndex = (frameIndex + 1) % frameColors.length;
		}

		layerFar.update(delta);
		layerMid.update(delta);
		layerNear.update(delta);
		nextEventDelay -= delta;
		// Cleared every frame, so the overlay shows only on frames where the event is active.
		eventDue = false;
		// When the countdown ends, the shake is triggered once, then the overlay shows for about
		// eventInterval seconds, and then a new delay of 10 to 16 s begins.
		if (nextEventDelay <= 0.0F) {
			if (playCue) {
				listener.startShake();
				playCue = false;
			}

			if (eventElapsed > eventInterval) {
				eventElapsed = 0.0F;
				resetEventTimer();
			} else {
				eventDue = true;
			}

			eventElapsed += delta;
		}

	}

	public final void render(Graphics g) {
		g.setClip(0, 0, 280, 360);
		g.setColor(5399956);
		g.fillRect(0, 0, 280, 360);
		theme.drawFrame(g, 69451779, tile1X, 0);
		theme.drawFrame(g, 69451779, tile2X, 0);
		if (eventDue) {
			theme.drawFrame(g, 71598214, 0, 0);
		}

		if (player.isRunning()) {
			theme.drawFrame(g, frameColors[frameIndex], player.getCurrentX(), player.getCurrentY());
		}

		for (int i = 0; i < tileIndices.size(); ++i) {
			int tileIndex = tileIndices.get(i);
			int tileId = tileIds[tileIndex];
			// The ground strip scrolls at half the camera speed, and only tiles overlapping x 0 to
			// 240 are drawn.
			int x = tileOffsets.get(i) - (int) camera.getPosition() / 2;
			if (x + tileWidths[tileIndex] > 0 && x < 240) {
				theme.drawFrame(g, tileId, x, 250);
			}
		}

		g.setClip(0, 0, 280, 360);
		g.setColor(1447982);
		// Solid fill from y 250 downward, drawn last over everything below that line.
		g.fillRect(0, 250, 280, 320);
	}

	public final void renderOverlay(Graphics g) {
		theme.drawTile(g, 34209793, 0, layerFar.getCurrentY());
		theme.drawTile(g, 34209793, 0, layerMid.getCurrentY());
		theme.drawTile(g, 34209793, 0, layerNear.getCurrentY());
		theme.drawTile(g, 34209793, 120, layerFar.getCurrentY());
		theme.drawTile(g, 34209793, 120, layerMid.getCurrentY());
		theme.drawTile(g, 34209793, 120, layerNear.getCurrentY());
	}

	private void resetSpawnTimer() {
		// Whole seconds from 10 to 24 before the next pass may start.
		nextSpawnDelay = (float) (10 + Math.abs(random.nextInt()) % 15);
	}

	/**
	 * The delay is a whole number of seconds from 10 to 16. Resetting it also re-arms the one-shot
	 * shake cue.
	 */
	private void resetEventTimer() {
		nextEventDelay = (float) (10 + Math.abs(random.nextInt()) % 7);
		playCue = true;
	}
}
