/*
 * Every lookup goes through the single-path getElement, which walks one object level per dotted
 * key. getObject, getArray and the private primitive helper filter its result by kind, and the
 * typed getters read that primitive. The opt, OrDefault, firstString and getJsonObject methods
 * only delegate to these. The varargs forms try each key as a full path in order, so a key holding
 * JSON null or the wrong kind falls through to the next. normalize rewrites a tree in place,
 * toJsonArray builds arrays, and the nested builders hold request bodies.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reading Gson trees leniently: a path is one key or keys joined by dots ("comments.count"); a
 * missing key, a JSON null or a value of the wrong kind gives null or the default, never an error.
 * The forms with several keys take the first key that is present.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Checks before each step that the current node is an object, so a missing or non-object key
     * in the middle ends the walk. With {"comments":{"count":5}}, "comments.count" reaches 5,
     * while {"comments":[1]} gives null at the second key. A JSON null at the end counts as
     * absent.
     */
    public static JsonElement getElement(JsonElement element, String path) {
        JsonElement current = element;
        if (path == null) return null;
        for (String key : path.split("\\.")) {
            if (current == null || !current.isJsonObject()) return null;
            current = current.getAsJsonObject().get(key);
        }
        return current == null || current.isJsonNull() ? null : current;
    }

    /**
     * Each key goes to the single-path overload, which Java prefers over varargs, so a key may
     * itself be a dotted path; no keys gives null.
     */
    public static JsonElement getElement(JsonElement element, String... keys) {
        for (String key : keys) {
            JsonElement found = getElement(element, key);
            if (found != null) return found;
        }
        return null;
    }

    /** The value of the key in this object or, failing that, in the nearest nested object holding it. */
    public static JsonElement findElement(JsonElement element, String key) {
        if (element == null || !element.isJsonObject()) return null;
        JsonObject object = element.getAsJsonObject();
        JsonElement own = object.get(key);
        if (own != null && !own.isJsonNull()) return own;
        // Searches depth-first in the object's key order, going fully into one child before its
        // siblings; arrays are not looked into, since findElement on an array returns null.
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement found = findElement(entry.getValue(), key);
            if (found != null) return found;
        }
        return null;
    }

    public static JsonObject getObject(JsonElement element, String path) {
        JsonElement found = getElement(element, path);
        return found != null && found.isJsonObject() ? found.getAsJsonObject() : null;
    }

    /**
     * A key whose value is present but is not an object is passed over for the next key.
     */
    public static JsonObject getObject(JsonElement element, String... keys) {
        for (String key : keys) {
            JsonObject found = getObject(element, key);
            if (found != null) return found;
        }
        return null;
    }

    public static JsonObject getJsonObject(JsonElement element, String path) {
        return getObject(element, path);
    }

    public static JsonObject optObject(JsonElement element, String path) {
        return getObject(element, path);
    }

    public static JsonArray getArray(JsonElement element, String path) {
        JsonElement found = getElement(element, path);
        return found != null && found.isJsonArray() ? found.getAsJsonArray() : null;
    }

    public static JsonArray optArray(JsonElement element, String path) {
        return getArray(element, path);
    }

    public static JsonElement optValue(JsonElement element, String path) {
        return getElement(element, path);
    }

    public static String getString(JsonElement element, String path) {
        return getString(element, path, (String) null);
    }

    /**
     * Objects and arrays come back as their JSON text, so "a" in {"a":{"b":1}} gives {"b":1};
     * numbers and booleans come back as their text.
     */
    public static String getString(JsonElement element, String path, String defaultValue) {
        JsonElement found = getElement(element, path);
        if (found == null) return defaultValue;
        return found.isJsonPrimitive() ? found.getAsString() : found.toString();
    }

    public static String getString(JsonElement element, String defaultValue, String... keys) {
        return getFromKeys(element, defaultValue, keys);
    }

    /**
     * A key is taken as soon as it holds any non-null value, objects and arrays included, since
     * getString renders those as text.
     */
    public static String getFromKeys(JsonElement element, String defaultValue, String... keys) {
        for (String key : keys) {
            String value = getString(element, key, (String) null);
            if (value != null) return value;
        }
        return defaultValue;
    }

    public static String firstString(JsonElement element, String defaultValue, String... keys) {
        return getFromKeys(element, defaultValue, keys);
    }

    public static String getStringOrDefault(JsonElement element, String path, String defaultValue) {
        return getString(element, path, defaultValue);
    }

    public static String optString(JsonElement element, String path) {
        return getString(element, path, (String) null);
    }

    public static String optString(JsonElement element, String path, String defaultValue) {
        return getString(element, path, defaultValue);
    }

    public static int getInt(JsonElement element, String path) {
        return getInt(element, path, 0);
    }

    /**
     * A text primitive that does not parse as a number, such as "n/a", falls back to the default
     * through the caught NumberFormatException; objects, arrays and JSON null give the default
     * through primitive.
     */
    public static int getInt(JsonElement element, String path, int defaultValue) {
        JsonPrimitive value = primitive(element, path);
        try {
            return value != null ? value.getAsInt() : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getIntOrDefault(JsonElement element, String path, int defaultValue) {
        return getInt(element, path, defaultValue);
    }

    public static int optInt(JsonElement element, String path, int defaultValue) {
        return getInt(element, path, defaultValue);
    }

    /**
     * The first key holding any primitive decides. With {"count":"n/a","total":3} and keys count,
     * total, the result is the default, not 3, because count is present but does not parse.
     */
    public static int getIntByKeys(JsonElement element, int defaultValue, String... keys) {
        for (String key : keys) {
            if (primitive(element, key) != null) return getInt(element, key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLong(JsonElement element, String path) {
        return getLong(element, path, 0L);
    }

    /**
     * Same rules as getInt, read as a long.
     */
    public static long getLong(JsonElement element, String path, long defaultValue) {
        JsonPrimitive value = primitive(element, path);
        try {
            return value != null ? value.getAsLong() : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JsonElement element, String path) {
        return getBoolean(element, path, false);
    }

    /**
     * Nothing is caught here because Gson reads a non-boolean primitive by parsing its text:
     * "true" gives true, while a number such as 1 gives false.
     */
    public static boolean getBoolean(JsonElement element, String path, boolean defaultValue) {
        JsonPrimitive value = primitive(element, path);
        return value != null ? value.getAsBoolean() : defaultValue;
    }

    /** Renames every key, at every depth, to begin with a small letter ("Token" to "token"). */
    public static void normalize(JsonElement element) {
        if (element == null) return;
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) normalize(item);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // The keys are copied first because each one is removed and re-added while the loop
            // runs. Re-adding them in sequence keeps their original order. Two keys that differ
            // only in the case of their first letter merge into one key, and only one of their
            // values is kept.
            for (String key : new ArrayList<>(object.keySet())) {
                JsonElement value = object.remove(key);
                normalize(value);
                // The value was normalized before it is re-added, so nested objects and objects
                // inside arrays are renamed too. A key of zero length has no first letter and is
                // kept as it is.
                String name = key.isEmpty() ? key : Character.toLowerCase(key.charAt(0)) + key.substring(1);
                object.add(name, value);
            }
        }
    }

    /**
     * Numbers, booleans and JSON elements keep their kind; a null entry becomes JSON null, and
     * anything else is stored as its toString text.
     */
    public static JsonArray toJsonArray(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Number) array.add((Number) value);
            else if (value instanceof Boolean) array.add((Boolean) value);
            else if (value instanceof JsonElement) array.add((JsonElement) value);
            else array.add(value == null ? null : value.toString());
        }
        return array;
    }

    private static JsonPrimitive primitive(JsonElement element, String path) {
        JsonElement found = getElement(element, path);
        return found != null && found.isJsonPrimitive() ? found.getAsJsonPrimitive() : null;
    }

    /** A JSON request body built key by key. */
    public static class JsonBodyBuilder {
        public final JsonObject json = new JsonObject();
        /**
         * body is the same object as json, not a copy.
         */
        public final JsonObject body = json;

        public JsonBodyBuilder addProperty(String name, String value) {
            json.addProperty(name, value);
            return this;
        }

        public JsonBodyBuilder addProperty(String name, Number value) {
            json.addProperty(name, value);
            return this;
        }

        public JsonBodyBuilder addProperty(String name, Boolean value) {
            json.addProperty(name, value);
            return this;
        }

        /** The id of a record the server knows. */
        public JsonBodyBuilder addServerId(String id) {
            return addProperty("id", id);
        }

        /** The local id of a record not yet on the server. */
        public JsonBodyBuilder addOfflineId(Long id) {
            // A Long goes through the Number overload; a null id is written as JSON null.
            return addProperty("offline_id", id);
        }

        /**
         * Returns the builder's own object, so properties added after build still show in it.
         */
        public JsonObject build() {
            return json;
        }
    }

    public static class ObjectBuilder {
        public final JsonObject json = new JsonObject();
    }

    public static class JsonListHolder<T> {
        public final List<T> list;

        /**
         * Keeps the list passed in rather than a copy, so later changes to it show through list.
         */
        public JsonListHolder(List<T> list) {
            this.list = list;
        }
    }
}
