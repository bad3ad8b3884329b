package api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Function;
import json.JsonUtils;

/** Reduces the server's direct-link answers to the link itself. */
public final class LinkMappers {
    /** The answer is a bare JSON string or an object whose "Link" (or "link") member holds it. */
    public static final Function<JsonElement, String> EXTRACT_LINK = element -> {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        JsonObject object = element.getAsJsonObject();
        return object.has("Link") ? JsonUtils.getString(object, "Link") : JsonUtils.getString(object, "link");
    };

    private LinkMappers() {
    }
}
