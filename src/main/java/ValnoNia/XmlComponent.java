package ValnoNia;

import java.text.MessageFormat;

/**
 * Base of the XML components: an optional logger and message formatting.
 */
class XmlComponent {

    protected LogListener logger = null;

    protected void initialize() {
        logger = null;
    }

    public LogListener getLogger() {
        return logger;
    }

    protected void log(String message) {
        if (logger != null) logger.log(1, message, "XML");
    }

    /**
     * Formats "{0}"-style messages.
     */
    protected String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    public void clear() {
    }
}
