package ValnoNia;

/**
 * The processor that runs flow steps: it gives them its logger and settings.
 */
interface StepOwner {

    /**
     * Steps log through the owner's logger and read the owner's settings.
     */
    LogListener getLogger();

    PropertyStore getSettings();
}
