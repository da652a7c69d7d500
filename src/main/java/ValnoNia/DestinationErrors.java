package ValnoNia;

/**
 * Errors of the destination lookup, built through the cached message resolver.
 */
public final class DestinationErrors {
    private DestinationErrors() {
    }

    // The formatted message with the status of the cause, which it keeps.
    public static GatewayException wrap(GatewayException cause, String message, Object... args) {
        // Keeps the cause's status and chains the cause, so its trace stays reachable.
        GatewayException e = CachedMessageResolver.createException(ErrorCategory.STMT, cause.getStatus(), message, args);
        e.initCause(cause);
        return e;
    }

    public static GatewayException fromMessage(String message) {
        // Status 0, as there is no cause to take one from.
        return CachedMessageResolver.createException(ErrorCategory.STMT, 0, message);
    }
}
