package app.catalog4;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.xml.XmlNode;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.google.gson.JsonElement;
import io.reactivex.rxjava3.core.Single;

/**
 * The server's date formats and the lenient readers of attribute values: a missing or unreadable
 * value gives the default instead of an error.
 */
public final class DateFormats {
    /** The server's dates ("2024-06-15"; a time after the date is ignored when parsing). */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat defaultFormat = dateFormat;
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat attributeDateFormat = dateFormat;
    public static final SimpleDateFormat simpleDateFormat = dateFormat;
    public static final SimpleDateFormat format = dateFormat;

    private DateFormats() {
    }

    /** A new format of the server's dates, for one thread's use. */
    public static SimpleDateFormat getFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat getDateFormat() {
        return getFormat();
    }

    /** Issue dates as requests name them ("20240615"). */
    public static SimpleDateFormat issueDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    /** The id of the named resource of the type ("id", "string" ...), 0 when there is none. */
    public static int getResourceId(Context context, String type, String name) {
        if (TextUtils.isEmpty(name)) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String optGetValue(XmlNode node, String name, String defaultValue) {
        String value = node.getAttribute(name);
        return value != null ? value : defaultValue;
    }

    /** As optGetValue, but an empty value counts as missing too. */
    public static String getAttributeOrDefault(XmlNode node, String name, String defaultValue) {
        String value = node.getAttribute(name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** "true" (any case) or "1". */
    public static boolean parseBoolean(String value) {
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public static int parseInt(String value, int radix, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        return parseInt(value, 10, defaultValue);
    }

    public static int toInt(String value, int radix, int defaultValue) {
        return parseInt(value, radix, defaultValue);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, 10, defaultValue);
    }

    public static int parseIntOrDefault(String value, int radix, int defaultValue) {
        return parseInt(value, radix, defaultValue);
    }

    /** A number of days ("30"). */
    public static int parseDays(String value, int defaultValue) {
        return parseInt(value, 10, defaultValue);
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The amount in a price text such as "$4.99" or "4,99 €"; 0 when it holds none. */
    public static float parsePrice(String text) {
        if (text == null) return 0f;
        String digits = text.replace(',', '.').replaceAll("[^\\d.]+", "");
        return (float) parseDouble(digits, 0d);
    }

    /** The comment and vote counts of an issue's articles, for the given layout zoom levels. */
    public static Single<JsonElement> getArticleStats(Service service, String issueId, int... zoomLevels) {
        RestRequest request = new RestRequest(service, "articles/GetArticlesStats");
        request.addQueryParameter("issue", issueId);
        StringBuilder zooms = new StringBuilder();
        for (int zoom : zoomLevels) {
            if (zooms.length() > 0) zooms.append(',');
            zooms.append(zoom);
        }
        request.addQueryParameter("zoomLevels", zooms.toString());
        return request.get();
    }
}
