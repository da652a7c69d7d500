package ValnoNia;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The open driver sessions by key (the config path). A session lives while a connection holds it.
 */
class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private final HashMap<String, SessionSettings> sessions = new HashMap<String, SessionSettings>();

    static SessionManager getInstance() {
        return instance;
    }

    synchronized Object findSession(String key) {
        return sessions.get(key);
    }

    /**
     * Opens the session of the key, or joins the open one; either way the given values are laid
     * over its settings.
     */
    synchronized Object createSession(String kind, String key, Hashtable settings, Hashtable raw) {
        // The same key reuses the open session. Later values overwrite earlier ones key by key.
        SessionSettings session = sessions.get(key);
        if (session == null) {
            session = new SessionSettings(key);
            sessions.put(key, session);
        }
        session.settings.putAll(settings);
        session.raw.putAll(raw);
        // Each createSession must be matched by exactly one releaseSession.
        session.references++;
        return session;
    }

    synchronized void releaseSession(SessionSettings session) {
        session.references--;
        // Removes the entry only if the map still holds this instance, so a released old session
        // cannot evict a newer one with the same key.
        if (session.references <= 0 && sessions.get(session.key) == session) {
            sessions.remove(session.key);
        }
    }
}
