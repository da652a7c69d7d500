package ValnoNia;

/**
 * Receives the output of the processor at an index of a pipe, and its end of input.
 */
interface PipeListener {

    void feedOutput(int index, String out);

    /**
     * Called when the processor at that index has no more input.
     */
    void feedIndex(int index);
}
