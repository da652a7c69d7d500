package ValnoNia;

/**
 * Go on with the next step of the source, with these settings; stop ends the flow.
 */
final class NextStep extends StepAction {

    final StepSource source;
    final PropertyStore settings;
    final boolean stop;

    /**
     * All fields are final, so a NextStep is fixed once built.
     */
    NextStep(StepSource source, PropertyStore settings, boolean stop) {
        this.source = source;
        this.settings = settings;
        this.stop = stop;
    }
}
