/*
 * Builds an ActionsConfig from a restrictions answer: apply starts with ActionsConfig.create for
 * the item and service, findIssue picks this issue's object out of the answer, and isSet reads
 * each flag under either of its spellings. Flags only switch actions off; when no object is found,
 * the created defaults come back unchanged.
 */
package restrictions;

import app.consumers.MyLibraryItem;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Function;

import json.JsonUtils;

import yl.ActionsConfig;

/**
 * Turns the content restrictions of one issue into the actions its article popup offers: the
 * issue's defaults, with each action the restrictions disable turned off.
 */
public final class RestrictionsMapFunction implements Function<JsonElement, ActionsConfig> {

    public final String issueKey;
    public final MyLibraryItem item;
    public final Service service;

    public RestrictionsMapFunction(String issueKey, MyLibraryItem item, Service service) {
        this.issueKey = issueKey;
        this.item = item;
        this.service = service;
    }

    @Override
    public ActionsConfig apply(JsonElement response) {
        ActionsConfig config = ActionsConfig.create(item, service);
        JsonObject restrictions = findIssue(response);
        if (restrictions != null) {
            if (isSet(restrictions, "CommentsDisabled", "commentsDisabled")) {
                config.showComments = false;
            }
            // Sharing is both disabled and hidden, while comments are only hidden and translation
            // is only disabled.
            if (isSet(restrictions, "ShareDisabled", "shareDisabled")) {
                config.shareEnabled = false;
                config.showShare = false;
            }
            if (isSet(restrictions, "TranslationDisabled", "translationDisabled")) {
                config.translateEnabled = false;
            }
            // Listening turns off three switches together: listen, speech and radio.
            if (isSet(restrictions, "ListenDisabled", "listenDisabled")) {
                config.listenEnabled = false;
                config.speechEnabled = false;
                config.radioEnabled = false;
            }
        }
        return config;
    }

    /** The restrictions of this issue: keyed by its key, one of a list, or the answer itself. */
    private JsonObject findIssue(JsonElement response) {
        if (response == null || response.isJsonNull()) {
            return null;
        }
        if (response.isJsonArray()) {
            // An array yields the first object entry whose issue value, as JsonUtils.getString
            // reads it, equals issueKey; a null issueKey matches no entry, so the result is null.
            for (JsonElement entry : response.getAsJsonArray()) {
                if (entry.isJsonObject() && issueKey != null
                        && issueKey.equals(JsonUtils.getString(entry, null, "issue", "Issue", "issueKey"))) {
                    return entry.getAsJsonObject();
                }
            }
            return null;
        }
        if (!response.isJsonObject()) {
            return null;
        }
        JsonObject answer = response.getAsJsonObject();
        // A nested object under issueKey is preferred; otherwise the whole object is read as the
        // restrictions, which is also what happens when issueKey is null.
        if (issueKey != null && answer.has(issueKey) && answer.get(issueKey).isJsonObject()) {
            return answer.getAsJsonObject(issueKey);
        }
        return answer;
    }

    private static boolean isSet(JsonObject restrictions, String... keys) {
        // The first key holding a primitive decides, so the capitalised spelling wins when both
        // are present. Gson reads a string primitive as true only for "true", ignoring case, and a
        // number reads as false.
        for (String key : keys) {
            JsonElement value = restrictions.get(key);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsBoolean();
            }
        }
        return false;
    }
}
