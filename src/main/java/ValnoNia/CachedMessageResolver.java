package ValnoNia;

import java.util.Hashtable;

/**
 * Class representing a default messages resolver.
 * Resolves a message to the provided value or to its cached value.
 */
public class CachedMessageResolver implements MessageResolver {
    /**
     * The global instance.
     */
    public static CachedMessageResolver INSTANCE = new CachedMessageResolver();

    /**
     * The cache structure.
     */
    private Hashtable<String, String> cache = null;

    /**
     * Constructs a new instance.
     */
    protected CachedMessageResolver() {
        // The cache starts empty; nothing in this class fills it, so lookups fall back to the
        // given message.
        cache = new Hashtable<String, String>();
    }

    /**
     * Resolves the provided message.
     *
     * @param category The message category.
     * @param message The message to resolve, also used as cache key.
     * @return The cached message for the cached category, else the provided message.
     */
    @Override
    public String resolveMessage(String category, String message) {
        // only this category is looked up in the cache
        if (category.equals(MessageCategories.CACHED)) {
            // check cache key
            String cached = cache.get(message);
            // An empty cached value is treated as a miss, keeping the original message.
            if (!CommonUtil.isEmpty(cached)) {
                message = cached;
            }
        }

        // return message
        return message;
    }

    /**
     * Creates a new exception with the provided arguments.
     *
     * @param type    The exception category.
     * @param error   The error number.
     * @param key     The message key.
     * @param args    The message arguments.
     * @return The created exception.
     */
    public static GatewayException createException(ErrorCategory type, int error, String key, Object... args) {
        // Messages of the built exception are resolved through the shared INSTANCE.
        return ExceptionFactory.create(new ErrorInfo.Builder()
                .category(type)
                .code(error)
                .message(INSTANCE, key, args)
                .build());
    }
}
