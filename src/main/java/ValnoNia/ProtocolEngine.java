package ValnoNia;

/**
 * Stand-in for the protocol engine of CallbackAdapter, which cannot be read: keeps its settings and passes text through unchanged.
 */
class ProtocolEngine
{
    boolean configuring = false;

    private final EngineCallback callback;
    private final Object owner;
    private boolean active = false;
    private int level = 0;
    private String target = "";

    ProtocolEngine (EngineCallback callback, Object owner)
    {
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * The setters only store their value. None of them checks it or throws.
     */
    void setActive (boolean active) throws ToolkitException
    {
        this.active = active;
    }

    void setLevel (int level) throws ToolkitException
    {
        this.level = level;
    }

    void setTarget (String target) throws ToolkitException
    {
        this.target = target;
    }

    /**
     * The text comes back unchanged, whatever active, level and target hold.
     */
    String process (String text) throws ToolkitException
    {
        return text;
    }
}
