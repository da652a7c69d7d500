package ValnoNia;

/**
 * Where a flow step comes from.
 */
interface StepSource {

    /**
     * The name by which this source is known.
     */
    String getName();
}
