/*
 * Replaces literal placeholder text in a template with map values; format, expand and
 * fillPlaceholders are the same call under other names.
 */
package po;

import java.util.Map;

/** Fills templates: each key of the map (a placeholder such as "{price}") is replaced by its value. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String fill(String template, Map<String, String> values) {
        if (template == null) return null;
        String result = template;
        // Keys apply one by one in map order, so a value holding a later key is replaced too:
        // {a}→{b} then {b}→x turns {a} into x.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String value = entry.getValue();
            result = result.replace(entry.getKey(), value != null ? value : "");
        }
        return result;
    }

    public static String format(String template, Map<String, String> values) {
        return fill(template, values);
    }

    public static String expand(String template, Map<String, String> values) {
        return fill(template, values);
    }

    public static String fillPlaceholders(String template, Map<String, String> values) {
        return fill(template, values);
    }
}
