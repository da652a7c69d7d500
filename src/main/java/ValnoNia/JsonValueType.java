package ValnoNia;

/**
 * The kinds of value JsonBuilder writes; only strings are written by the code.
 */
public enum JsonValueType {
    STRING
}
