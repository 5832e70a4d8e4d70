package unnamed;

/**
 * This class holds the IngameScreen. sprites is not set here.
 */
public final class Context {
	Sprites sprites;
	IngameScreen host;

	public Context(IngameScreen host) {
		this.host = host;
	}
}
