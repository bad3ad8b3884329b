/*
 * Holds one analytics profile (tracker id, type, id, version and a map from event name to pattern)
 * and builds it from a JSON object by hand. The parser tries several spellings of each key through
 * JsonUtils helpers and fills in the fields of a fresh profile. The config map is created only
 * when an events array is found, so config can stay null even when a config object is present.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

import json.JsonUtils;

public final class AnalyticProfile {

    @Expose
    public String trackerID;

    @Expose
    public int type;

    @Expose
    public ProfileConfig config;

    @Expose
    public String id;

    @Expose
    public long version;

    public static final class ProfileConfig {

        /**
         * Starts empty so that the parser can add entries to a new config straight away.
         */
        @Expose
        public HashMap<String, String> events = new HashMap<>();

    }

    public static final class AnalyticProfileParser {

        /**
         * Expects a JSON object, since getAsJsonObject throws on any other element. The type keys
         * are tried in the order shown, with -1 passed as the fallback; id and tracker id get null
         * as their fallback.
         */
        public static AnalyticProfile parse(JsonElement element) {
            AnalyticProfile result = new AnalyticProfile();
            JsonObject object = element.getAsJsonObject();
            result.type = JsonUtils.getIntByKeys(object, -1, "type", "Type", "trackerType");
            result.id = JsonUtils.getString(object, null, "id", "Id");
            result.trackerID = JsonUtils.getString(object, null, "trackerId", "TrackerId");
            // The first key whose value is not -1 wins; without one the version is 0.
            String[] versionKeys = {"version", "Version"};
            long version = 0L;
            for (String key : versionKeys) {
                JsonElement versionElement = JsonUtils.findElement(object, key);
                // A version that is present but equal to -1 counts as absent. For
                // {"version":-1,"Version":5} the first key is skipped and the result is 5. For
                // {"Version":3} the result is 3.
                long value = versionElement != null ? versionElement.getAsLong() : -1L;
                if (value != -1L) {
                    version = value;
                    break;
                }
            }
            result.version = version;
            JsonElement config = JsonUtils.getElement(object, "Config", "config");
            if (config != null) {
                JsonObject jsonConfig = config.getAsJsonObject();
                // The lowercase "events" array with "name" and "pattern" fields is checked first.
                // The capitalised "Events" with "Name" and "Pattern" is used only when the
                // lowercase key is missing or is not an array.
                if (jsonConfig.has("events") && jsonConfig.get("events").isJsonArray()) {
                    JsonArray configArray = jsonConfig.getAsJsonArray("events");
                    result.config = new ProfileConfig();
                    for (JsonElement event : configArray) {
                        JsonObject eventObject = event.getAsJsonObject();
                        // A repeated name replaces the earlier pattern, so the last entry wins. An
                        // entry without a name or pattern makes get return null, and getAsString
                        // then throws.
                        result.config.events.put(eventObject.get("name").getAsString(),
                                eventObject.get("pattern").getAsString());
                    }
                } else if (jsonConfig.has("Events") && jsonConfig.get("Events").isJsonArray()) {
                    JsonArray configArray = jsonConfig.getAsJsonArray("Events");
                    result.config = new ProfileConfig();
                    for (JsonElement event : configArray) {
                        JsonObject eventObject = event.getAsJsonObject();
                        result.config.events.put(eventObject.get("Name").getAsString(),
                                eventObject.get("Pattern").getAsString());
                    }
                }
            }
            return result;
        }

    }

}
