package ValnoNia;

/**
 * Stand-in for the protocol engine of CallbackAdapter, which cannot be read: passes text through unchanged.
 */
class ProtocolEngine
{
    boolean configuring = false;

    ProtocolEngine (EngineCallback callback, Object owner)
    {
    }

    void setActive (boolean active) throws ToolkitException
    {
    }

    void setLevel (int level) throws ToolkitException
    {
    }

    void setTarget (String target) throws ToolkitException
    {
    }

    String process (String text) throws ToolkitException
    {
        return text;
    }
}
