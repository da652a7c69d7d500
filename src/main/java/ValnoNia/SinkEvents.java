/*
 * Callback set for a message sink, extended by SinkListener. SinkEngine.reportError passes its
 * error code and message to onIntString, which is where getValue's unknown-setting errors arrive.
 */
package ValnoNia;

/**
 * The events of a message sink.
 */
public interface SinkEvents {

    void onNamedInt(String p0, int p1, String p2);

    void onInt(int p0);

    void onPair(String p0, String p1);

    void onFlags(String p0, boolean[] p1);

    void onTriple(String p0, String p1, String p2);

    void onTripleAlt(String p0, String p1, String p2);

    void onSextuple(String p0, String p1, String p2, String p3, String p4, long p5);

    void onNonuple(String p0, long p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8);

    void onIntString(int code, String message);

    void onBytes(byte[] p0, String p1, String p2, String p3, boolean[] p4);

    void onSingle(String p0);

    void onIndex(int p0);

    void onMixed(int p0, long p1, int p2, String p3);
}
