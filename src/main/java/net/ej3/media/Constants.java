package net.ej3.media;

/**
 * Names shared with the score server.
 */
public final class Constants {

	/**
	 * Names of the score scopes, used as score cache keys and sent to the score server. Scope 0
	 * is the local table; 2 to 4 are read around the player's location, 5 and 6 worldwide.
	 */
	public static final String[] scopes = { "LOCAL", "COUNTRY", "CITY", "REGION", "AREA", "WEEK", "WORLD" };

}
