/*
 * Maps a JSON reply object to the string value of its "id" property, with one shared instance. It
 * also has a static helper that appends a REST URL made of the configured base URL, a path and a
 * numeric id.
 */
package app.catalog4;

import com.google.gson.JsonElement;

import twitter4j.conf.Configuration;

public final class IdExtractor implements io.reactivex.rxjava3.functions.Function {
    public static final IdExtractor INSTANCE = new IdExtractor();

    /**
     * With path "items/" and id 7 this appends the base URL, then "items/", then "7"; the caller
     * supplies any separators.
     */
    public static void appendRestUrl(Configuration configuration, StringBuilder builder, String path, long id) {
        builder.append(configuration.getRestBaseURL());
        builder.append(path);
        builder.append(id);
    }

    @Override
    public Object apply(Object obj) {
        // Fails if the input is not a JSON object or has no "id" property.
        return ((JsonElement) obj).getAsJsonObject().get("id").getAsString();
    }
}
