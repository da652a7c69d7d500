package ValnoNia;

/**
 * A step of a processing flow: runs on a context and says what comes next.
 */
abstract class AbstractStep {

    protected final LogListener logger;
    protected final StepSource source;
    protected final PropertyStore settings;

    protected AbstractStep(StepOwner owner, StepSource source) {
        this.logger = owner.getLogger();
        this.source = source;
        this.settings = owner.getSettings();
    }

    public abstract StepAction execute(StepContext context) throws Exception;
}
