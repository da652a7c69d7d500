package ValnoNia;

import java.util.concurrent.CancellationException;

/**
 * Tells whether a failure of a rewrite step stops the chain: an interrupt or a cancel does, any other failure does not.
 */
final class ChainStopCheck
{
    private ChainStopCheck()
    {
    }

    static boolean stopsChain(Exception failure)
    {
        // Subclasses also match. A null failure gives false.
        return failure instanceof InterruptedException || failure instanceof CancellationException;
    }
}
