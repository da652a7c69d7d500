/*
 * Holds a message sink's configuration as named text values and collects the entries added to it.
 * Each setter writes one fixed name into a case-insensitive map, storing numbers and booleans as
 * their decimal or "true"/"false" text. getValue reads the values back and computes EntryCount
 * from the entry list. For a name never set, it first sends error 101 to the events and then
 * throws it.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the inner sink engine of ForwardingSink, which cannot be read: keeps its settings and the entries added, answers a setting
 * (or "EntryCount") by name, and reports errors to its events as onIntString.
 */
class SinkEngine implements MessageSink {

    boolean initializing = false;

    private final SinkEvents events;
    private final Object owner;
    /**
     * CASE_INSENSITIVE_ORDER lets getValue("signoutput") find the value stored as "SignOutput". A
     * setter called with null stores null, which getValue then returns without error.
     */
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final List<SinkEntry> entries = new ArrayList<SinkEntry>();

    SinkEngine(SinkEvents events, Object owner) {
        this.events = events;
        this.owner = owner;
    }

    void setSignOutput(boolean value) throws ProcessingException {
        settings.put("SignOutput", String.valueOf(value));
    }

    void setSignatureIndex(int value) throws ProcessingException {
        settings.put("SignatureIndex", String.valueOf(value));
    }

    void setValidateInput(boolean value) throws ProcessingException {
        settings.put("ValidateInput", String.valueOf(value));
    }

    void setCertificatePath(String value) throws ProcessingException {
        settings.put("CertificatePath", value);
    }

    void setFolder(String value) throws ProcessingException {
        settings.put("Folder", value);
    }

    void setSender(String value) throws ProcessingException {
        settings.put("Sender", value);
    }

    void setRecipient(String value) throws ProcessingException {
        settings.put("Recipient", value);
    }

    void setIncludeCertificate(boolean value) throws ProcessingException {
        settings.put("IncludeCertificate", String.valueOf(value));
    }

    void setKeyAlias(String value) throws ProcessingException {
        settings.put("KeyAlias", value);
    }

    void setDigestAlgorithm(String value) throws ProcessingException {
        settings.put("DigestAlgorithm", value);
    }

    void setKeyPassword(String value) throws ProcessingException {
        settings.put("KeyPassword", value);
    }

    void setEncryptionMode(int value) throws ProcessingException {
        settings.put("EncryptionMode", String.valueOf(value));
    }

    void setRetryCount(int value) throws ProcessingException {
        settings.put("RetryCount", String.valueOf(value));
    }

    void setTimeout(int value) throws ProcessingException {
        settings.put("Timeout", String.valueOf(value));
    }

    void setProxy(String value) throws ProcessingException {
        settings.put("Proxy", value);
    }

    void add(SinkEntry entry) throws ProcessingException {
        entries.add(entry);
    }

    String getValue(String name) throws ProcessingException {
        // EntryCount is computed on each call, so it follows add without being stored.
        if ("EntryCount".equalsIgnoreCase(name)) return String.valueOf(entries.size());
        if (!settings.containsKey(name)) {
            // The event fires before the throw, so the listener sees the error even when the
            // caller catches the exception.
            reportError(101, "Unknown property: " + name);
            throw new ProcessingException(101, "Unknown property: " + name);
        }
        return settings.get(name);
    }

    @Override
    public void reportError(int code, String message) {
        // Errors reach the outside through onIntString of the events given to the constructor.
        events.onIntString(code, message);
    }
}
