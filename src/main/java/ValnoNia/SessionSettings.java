package ValnoNia;

import java.util.Hashtable;

/**
 * The settings of one driver session, shared by the connections opened on the same config path.
 * Keys are lowercase; values are Strings or InputStreams.
 */
public class SessionSettings {
    /**
     * The map key this session was registered under with SessionManager; it is fixed for the
     * session's life.
     */
    final String key;
    final Hashtable settings = new Hashtable();
    final Hashtable raw = new Hashtable();
    /**
     * Counts the connections holding this session, and release gives up one of them.
     */
    int references;

    SessionSettings(String key) {
        this.key = key;
    }

    /**
     * The value of a property, the name's case ignored; null when it is not set or not text.
     */
    public String getProperty(String name) {
        // The name is lowercased because keys are stored lowercase. A value that is not a String,
        // such as an InputStream, reads as null.
        Object value = settings.get(name.toLowerCase());
        return value instanceof String ? (String) value : null;
    }

    public Hashtable getSettings() {
        return settings;
    }

    /**
     * Gives up one connection's hold on the session; the last one ends it.
     */
    public void release() {
        SessionManager.getInstance().releaseSession(this);
    }
}
