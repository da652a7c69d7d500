package ValnoNia;

/**
 * A processing step that logs its context value and continues with the next step.
 */
final class ProcessorStep extends AbstractStep {

    /**
     * Constructs a new internal instance.
     *
     * @param owner  The owning processor.
     * @param source The step source.
     */
    public ProcessorStep(StepOwner owner, StepSource source) {
        super(owner, source);
    }

    /**
     * Executes this step.
     *
     * @param context <code>StepContext</code>.
     * @return The next step.
     */
    @Override
    public StepAction execute(StepContext context) throws Exception {
        // Logs the context value at level 2 under the step source name.
        logger.log(2, source.getName(), StepContext.describe(context.getValue()));
        // Always continues with the next step; this step never stops the flow.
        return new NextStep(source, settings, false);
    }

}
