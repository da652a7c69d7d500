package ValnoNia;

/**
 * Forwards engine callbacks to an optional listener.
 */
public class CallbackAdapter implements EngineCallback
{
    /**
     * Routes engine callbacks to the listener, and does nothing for any callback while the
     * listener is null.
     */
    private ProtocolEngine engine;
    private EngineListener listener;
    // Constructors


    /**
     * Constructor.
     */
    public CallbackAdapter ()
    {
        this (null);
    }

    /**
     * Constructor.
     */
    public CallbackAdapter (EngineListener listener)
    {
        this (listener, null);
    }

    /**
     * Create the engine for the given owner.
     *
     * @param parent the owner passed to the engine; this adapter is used when null.
     */
    public CallbackAdapter (EngineListener listener, Object parent)
    {
        engine = null;
        this.listener = null;
        // The listener is assigned before the engine is created, because the engine receives this
        // adapter as its callback.
        this.listener = listener;

        try
        {
            // The owner defaults to this adapter when no parent is given.
            engine = new ProtocolEngine (this, (parent == null) ? this : parent);
            engine.configuring = true;
            engine.setActive (false);
            engine.setLevel(0);

            engine.setTarget ("");
        }
        catch (ToolkitException ce)
        {
            throw new ToolkitRuntimeException (ce);
        }

        // Setup ends here.
        engine.configuring = false;
    }

    /**
     * Pass the given text through the engine.
     *
     * @param plaintext text to process.
     * @return the text returned by the engine.
     */
    public String decodeText (String plaintext)
    {
        try
        {
            return engine.process (plaintext);
        }
        catch (ToolkitException ce)
        {
            // Toolkit failures are rethrown unchecked so callers need no throws clause.
            throw new ToolkitRuntimeException (ce);
        }
    }

    @Override
    public void onStatus (int code, String message)
    {
        if (listener != null)
            listener.onStatus (code, message);
    }

    @Override
    public void onData (byte[] data)
    {
        if (listener != null)
            listener.onData (data);
    }

    @Override
    public void onColumn (int index, String tableName, int type, String typeName, String nullable, String defaultValue, int length)
    {
        if (listener != null)
            listener.onColumn (index, tableName, type, typeName, nullable, defaultValue, length);
    }
}
