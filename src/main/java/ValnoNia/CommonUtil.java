package ValnoNia;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Null-safe helpers of the plug-ins: merging property sets, {n} message formatting, text and number
 * conversion.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    // Copies every property of from into to; without overwrite only where to has no value yet.
    public static void mergeProperties(PropertySet from, PropertySet to, boolean overwrite) {
        for (String name : from.getNames()) {
            // Without overwrite an existing value stays: if to has "a" and from has "b", the
            // result keeps "a".
            if (overwrite || isEmpty(to.getProperty(name))) {
                to.set(name, from.getProperty(name));
            }
        }
    }

    // Replaces {n} by the n-th argument as it is; nullAsEmpty writes a null argument as "" instead of "null".
    public static String format(String pattern, boolean nullAsEmpty, Object[] args) {
        // A copy, so replacing nulls leaves the caller's array unchanged. Null args means no
        // arguments.
        Object[] values = args == null ? new Object[0] : args.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null && nullAsEmpty) {
                values[i] = "";
            }
        }
        return Messages.format(pattern, values);
    }

    public static List<String> asList(String[] values) {
        // A new ArrayList can grow, which the fixed-size Arrays.asList cannot.
        return new ArrayList<String>(Arrays.asList(values));
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return StringUtil.endsWith(s, suffix, ignoreCase);
    }

    public static boolean contains(String s, String t) {
        return StringUtil.contains(s, t, false);
    }

    public static long parseLong(String s, long def) {
        try {
            // " 42 " gives 42. Null, "4.2" or an overflow gives def.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static String intToString(int i) {
        return Integer.toString(i);
    }

    public static String longToString(long l) {
        return Long.toString(l);
    }

    // Base64 of the UTF-8 text, so the value travels as one property.
    public static String encodeValue(String s) {
        // Null stays null.
        return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
