package lib.core.text.util;

/**
 * Small string building helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** The two texts joined, first then second. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
