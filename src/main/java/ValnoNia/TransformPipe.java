package ValnoNia;

import java.util.Vector;

/**
 * A pipe of XML processors. Any number of processors can be inserted in the pipe.
 * Text fed to the first processor is processed, and each processor's output is
 * forwarded to the next one; the output of the last processor is buffered.
 */
class TransformPipe extends XmlComponent implements PipeListener {

    /**
     * The pipe of processors.
     */
    protected Vector processors = new Vector();

    /**
     * The output.
     */
    protected TextBuffer output = new TextBuffer();

    /**
     * Explicit default constructor; it's used to initialize pipe.
     */
    TransformPipe() {
        initialize();
    }

    /**
     * Returns the number of processors in the pipe.
     *
     * @return the count of processors in the pipe.
     */
    public int size() {
        return processors.size();
    }

    /**
     * Adds a processor of the given kind to the pipe.
     *
     * @param prc  the processor name
     * @param kind the processor kind
     */
    public void addProcessor(String prc, int kind) {
        // The processor is appended first so its index equals its position in the pipe.
        processors.add(new XmlProcessor(null, new Object()));
        XmlProcessor processor = (XmlProcessor) processors.get(processors.size() - 1);

        processor.setPipe(this);
        processor.setLogger(getLogger());
        // The index is how feedOutput finds the next processor in the chain.
        processor.setIndex(processors.size() - 1);
        processor.setExternal(false);
        processor.setKind(kind);
        processor.setName(prc);

        // Tracing is enabled only when the pipe has a logger.
        if (processor.getLogger() != null) {
            processor.setTracing(true);
        }
    }

    /**
     * Adds a new transform to the pipe, without preserving comments.
     *
     * @param mth    the algorithm
     * @param inPfx  the input prefixes
     * @param skipRs forwarded to the transform
     * @param skipLs forwarded to the transform
     * @param exPfx  the exclusive prefixes
     */
    public void addTransform(String mth, String inPfx, boolean skipRs, boolean skipLs, String exPfx) {
        addTransformFull(mth, inPfx, skipRs, skipLs, exPfx, false);
    }

    /**
     * Adds a new transform to the pipe.
     *
     * @param mth      the algorithm
     * @param inPfx    the input prefixes
     * @param skipRs   forwarded to the transform
     * @param skipLs   forwarded to the transform
     * @param exPfx    the exclusive prefixes
     * @param preserve forwarded to the transform
     */
    public void addTransformFull(String mth, String inPfx, boolean skipRs, boolean skipLs, String exPfx, boolean preserve) {
        // Unlike addProcessor, the transform gets this pipe as owner as well.
        processors.add(new TransformProcessor(this, new Object()));
        TransformProcessor processor = (TransformProcessor) processors.get(processors.size() - 1);

        processor.setPipe(this);
        processor.setLogger(getLogger());
        processor.setIndex(processors.size() - 1);
        processor.setExternal(false);

        processor.setInclusivePrefixes(inPfx);
        // Throws ProcessingException for an unknown method before the remaining settings are
        // applied, leaving the new processor in the pipe.
        processor.setAlgorithm(toAlgorithmId(mth));
        processor.setSkipRs(skipRs);
        processor.setSkipLs(skipLs);
        processor.setExclusivePrefixes(exPfx);
        processor.setPreserveComments(preserve);

        if (processor.getLogger() != null) {
            processor.setTracing(true);
        }

    }

    /**
     * This method will prepare pipe to a new use, by removing all processors.
     */
    @Override
    public void clear() {
        processors.clear();
        output.clear();
    }

    /**
     * This method feeds input to the first processor.
     * If close is true, the debug state of the pipe is dumped afterwards.
     *
     * @param input the input.
     * @param close passed to the first processor.
     */
    public void applyInput(String input, boolean close) {
        // With no processors the input is dropped and the output stays empty.
        if (processors.size() > 0) {
            ((XmlProcessor) processors.get(0)).feed(input, close);
        }

        if (close) {
            dumpDebug();
        }
    }

    /**
     * This method will clear the output and process input.
     *
     * @param input the new input.
     */
    public void resetWith(String input) {
        // Clears the previous output so results from earlier runs are not mixed in.
        output.clear();

        if (processors.size() > 0) {
            XmlProcessor processor = (XmlProcessor) processors.get(0);

            processor.setInput(input);
            processor.process();
        }

        dumpDebug();
    }

    /**
     * Returns the buffered output.
     *
     * @return the output
     */
    public String getOutput() {
        return output.getText();
    }

    /**
     * Feeds the output in to the next.
     *
     * @param index The sender index.
     * @param out   The output
     */
    @Override
    public void feedOutput(int index, String out) {
        // Every processor but the last feeds the next one; only the last one's output is buffered.
        if (index < size() - 1) {
            ((XmlProcessor) processors.get(index + 1)).feed(out, false);
        } else {
            output.append(out);
        }
    }

    /**
     * Signals the end of input to the next processor.
     *
     * @param index The sender index.
     */
    @Override
    public void feedIndex(int index) {
        // The last processor's end of input needs no forwarding.
        if (index < size() - 1) {
            ((XmlProcessor) processors.get(index + 1)).feed("", true);
        }
    }

    // maps a canonicalization method name to its algorithm id
    private int toAlgorithmId(String mth) {
        int retval = -1;
        TextBuffer mths = new TextBuffer();

        mths.set(mth);

        // Exact names map to ids 0 to 5; anything else is rejected.
        if (mths.matches("EXC_C14N"))
            retval = 2;
        else if (mths.matches("EXC_C14N_COMMENTS"))
            retval = 3;
        else if (mths.matches("C14N"))
            retval = 0;
        else if (mths.matches("C14N_COMMENTS"))
            retval = 1;
        else if (mths.matches("C14N11"))
            retval = 4;
        else if (mths.matches("C14N11_COMMENTS"))
            retval = 5;
        else {
            TextBuffer msg = new TextBuffer();

            msg.set("The transform method '{0}' is not supported.");
            msg.replace("{0}", mth);

            throw new ProcessingException(602, msg.getText());
        }

        return retval;
    }

    /**
     * Logs the traced input of every processor and the output.
     */
    protected void dumpDebug() {
        if (getLogger() == null) return;

        log(format("The pipe contains {0} XML processors.", processors.size()));

        for (int i = 0; i < processors.size(); ++i) {
            XmlProcessor processor = (XmlProcessor) processors.get(i);

            // debug
            log(format("Input for processor {0}:", i));
            log(processor.getTrace());
            // Clears each trace after logging so the next dump shows only new input.
            processor.setTrace("");
        }

        // dump output
        log("Output for the last processor:");
        log(output.getText());
    }

}
