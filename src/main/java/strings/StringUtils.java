package strings;

/** Small string helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String withSuffix(String base, String suffix) {
        return base + suffix;
    }

    /** The separator, then the label (the separator's length is where the label starts). */
    public static String prependSeparator(String separator, String label) {
        return separator + label;
    }

    /** An accessibility text naming the kind of control after the label ("Share, Popup"). */
    public static String localize(String kind, String label) {
        return label + ", " + kind;
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
