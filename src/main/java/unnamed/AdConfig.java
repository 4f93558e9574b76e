package unnamed;

/**
 * The game's name and version and the ad server's settings, read from the MIDlet's properties
 * (the jar's manifest or the JAD).
 */
public final class AdConfig {

    /**
     * MidletHolder.midlet must be set before any of these is called. getAppProperty gives null for
     * a key that the manifest and the JAD both lack.
     */
    private static String property(String key) {
        return MidletHolder.midlet.getAppProperty(key);
    }

    /** The ad server's address, ending in '/'. */
    public static String serverUrl() {
        return property("Ad-Server-Url");
    }

    public static String gameId() {
        return property("Ad-Game-Id");
    }

    public static String getName() {
        return property("MIDlet-Name");
    }

    public static String getVersion() {
        return property("MIDlet-Version");
    }

    /** Record store names start with the game's name, so games on one phone keep apart. */
    public static String getRecordPrefix() {
        return getName();
    }
}
