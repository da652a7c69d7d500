package ValnoNia;

/**
 * One processor of an XML pipe: buffers its input and, at the end of it, hands its output and
 * the end of input to the pipe. This one passes its input through unchanged.
 */
class XmlProcessor extends XmlComponent {

    protected Object owner;
    protected Object parent;
    protected PipeListener pipe = null;
    protected int index = 0;
    protected boolean external = false;
    protected int kind = 0;
    protected String name = "";
    protected boolean tracing = false;
    protected TextBuffer input = new TextBuffer();
    protected TextBuffer trace = new TextBuffer();

    public XmlProcessor(Object owner, Object parent) {
        this.owner = owner;
        this.parent = parent;
    }

    public void setPipe(PipeListener pipe) {
        this.pipe = pipe;
    }

    public void setLogger(LogListener logger) {
        this.logger = logger;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    /**
     * Buffers a chunk of input; processes the whole input when end is true.
     */
    public void feed(String text, boolean end) {
        input.append(text);
        if (tracing) trace.append(text);
        if (end) process();
    }

    public void setInput(String text) {
        input.set(text);
        if (tracing) trace.append(text);
    }

    /**
     * Processes the buffered input and passes the output on.
     */
    public void process() {
        String out = transform(input.getText());
        input.clear();
        pipe.feedOutput(index, out);
        pipe.feedIndex(index);
    }

    protected String transform(String text) {
        return text;
    }

    public String getTrace() {
        return trace.getText();
    }

    public void setTrace(String text) {
        trace.set(text);
    }
}
