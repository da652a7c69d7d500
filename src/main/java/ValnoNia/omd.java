package ValnoNia;

import java.util.concurrent.CancellationException;

/**
 * Tells whether a failure of a rewrite step stops the chain: an interrupt or a cancel does, any other failure does not.
 */
final class omd
{
    private omd()
    {
    }

    static boolean a(Exception failure)
    {
        return failure instanceof InterruptedException || failure instanceof CancellationException;
    }
}
