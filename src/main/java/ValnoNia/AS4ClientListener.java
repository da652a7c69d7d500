package ValnoNia;

/**
 * Events of the AS4 client.
 */
public interface AS4ClientListener {

    void onHeaderAdded(String key, String value);

    void onStringQuad(String messageId, String refToMessageId, String timestamp, String signalType);

    void onBinaryPart(String contentId, String contentType, String transferEncoding, byte[] data);

    void onIntText(int code, String message);

    void onIndexText(int p0, String p1);

    void onIndexOnly(int p0);

    void onIndexTextAlt(int p0, String p1);

    void onNamePair(String p0, String p1);

    void onFlagged(String p0, String p1, String p2, String p3, String p4, boolean p5);

    void onCount(int p0);

    void onRawPayload(int p0, long p1, int p2, byte[] p3);

    void onArrays(String p0, String[] p1, String p2, boolean[] p3);
}
