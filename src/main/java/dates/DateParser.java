/*
 * Turns a server date string into a Date by trying fixed patterns in turn, and throws
 * ParseException, with offset 0, when none fits or the text is null.
 */
package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's ISO 8601 dates: "2024-06-15T08:30:00.000Z", "2024-06-15T08:30:00+02:00",
 * "2024-06-15T08:30:00" (UTC) or "2024-06-15".
 */
public final class DateParser {
    /**
     * The order matters because parse accepts a match on a leading part of the text. The date-only
     * pattern comes last; otherwise it would match every timestamp and drop its time.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    private DateParser() {
    }

    public static Date parse(String text) throws ParseException {
        if (text != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Non-lenient parsing rejects out-of-range fields such as month 13.
                format.setLenient(false);
                try {
                    return format.parse(text.trim());
                } catch (ParseException ignored) {
                    // try the next form
                }
            }
        }
        throw new ParseException("Unparseable date: " + text, 0);
    }
}
