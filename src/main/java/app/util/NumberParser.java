package app.util;

/**
 * Lenient number parsing: a missing or malformed value gives the fallback instead of throwing.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static int parseInt(String value, int radix, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
