package unnamed;

/**
 * This class holds the IngameScreen. config is not set here.
 */
public final class Context {
	Sprites config;
	IngameScreen host;

	public Context(IngameScreen host) {
		this.host = host;
	}
}
