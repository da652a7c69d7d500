package ValnoNia;

/**
 * What a flow step tells its processor to do next.
 */
abstract class StepAction {
}
