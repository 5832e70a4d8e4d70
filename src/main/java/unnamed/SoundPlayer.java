/*
 * Wraps one media player for a bundled sound. Set the listener before load so it gets attached;
 * load realizes and prefetches the player so play can start quickly. play starts it only when
 * GameMain reports sound on. release steps the player down to closed, then forgets it and the
 * listener.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer {
	private Player player;
	private PlayerListener listener;

	public final void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public final void load(String path, String mimeType) throws IOException, MediaException {
		player = Manager.createPlayer(getClass().getResourceAsStream(path), mimeType);

		if (listener != null && player != null) {
			player.addPlayerListener(listener);
		}

		if (player != null) {
			if (player.getState() == Player.UNREALIZED) {
				player.realize();
			}

			if (player.getState() == Player.REALIZED) {
				player.prefetch();
			}

		}
	}

	public final void loopForever(int seconds) {
		if (player != null) {
			// A loop count of -1 repeats playback indefinitely.
			player.setLoopCount(-1);
		}

	}

	public final void play() throws MediaException {
		if (GameMain.isSoundOn() && player != null) {
			player.start();
		}

	}

	public final void release() {
		Player p = player;
		if (p != null && p.getState() != Player.CLOSED) {
			// Each step changes the state, so the later checks see the new state and carry the
			// player the rest of the way down.
			if (p.getState() == Player.STARTED) {
				try {
					p.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}

			if (p.getState() == Player.PREFETCHED) {
				p.deallocate();
			}

			if (p.getState() == Player.REALIZED || p.getState() == Player.UNREALIZED) {
				p.close();
			}
		}

		player = null;
		listener = null;
	}
}
