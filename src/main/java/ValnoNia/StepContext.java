package ValnoNia;

import java.util.Arrays;

/**
 * The value a flow step runs on.
 */
class StepContext {

    private final Object value;

    StepContext(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }

    /**
     * A value as log text; arrays by their elements.
     */
    static String describe(Object value) {
        // Object[] is tested first so that nested arrays print through deepToString. byte[] is not
        // an Object[] and needs its own branch; null prints as "null".
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value)
                : value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value);
    }
}
