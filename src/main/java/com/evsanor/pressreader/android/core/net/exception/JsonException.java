/*
 * Carries a server error's status code and a user-facing message, which can be built from a JSON
 * error body. The string-parsing constructor starts from a generic network-error text. It replaces
 * that text with the body's "Message" or "message" field when one is present, records any
 * "resourceKey", then calls localizeMessage to swap known keys and codes for local strings.
 * getMessage returns the message field rather than the base Exception's message, which is never
 * set.
 */
package com.evsanor.pressreader.android.core.net.exception;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;

import json.JsonUtils;

import logging.Logger;

public class JsonException extends Exception {
    public int statusCode;
    public String message;
    /**
     * Set only by the JSON constructor; stays null for the (int, String) constructor or when the
     * body is not a JSON object.
     */
    public String resourceKey;

    /** An error the server reported with a code and a plain message. */
    public JsonException(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public JsonException(String jsonError, int statusCode) {
        Context context = AppContainer.getInstance().context;
        this.statusCode = statusCode;
        // This fallback text is kept when the body is null, does not start with "{", is not a JSON
        // object, has neither message field, or fails to parse.
        message = context.getString(R.string.error_network_error);
        if (jsonError != null && jsonError.startsWith("{"))
            try {
                JsonElement jsonE = new JsonParser().parse(jsonError);
                if (jsonE.isJsonObject()) {
                    // The capitalized key wins: for {"Message":"A","message":"B"} the message
                    // becomes "A".
                    if (jsonE.getAsJsonObject().has("Message")) {
                        message = jsonE.getAsJsonObject().get("Message").getAsString();
                    } else if (jsonE.getAsJsonObject().has("message")) {
                        message = jsonE.getAsJsonObject().get("message").getAsString();
                    }
                    final JsonObject jsonObj = jsonE.getAsJsonObject();
                    resourceKey = JsonUtils.getString(jsonObj, "resourceKey");
                    // Runs after message is set so that a localized string can replace the
                    // server's text.
                    localizeMessage(jsonObj, context);
                }
            } catch (Exception e) {
                Logger.instance.tag("JsonException");
                Logger.instance.log(e);
            }
    }

    public final void localizeMessage(JsonObject jsonObj, Context context) {
        if (jsonObj.has("resourceKey") && !jsonObj.get("resourceKey").isJsonNull()) {
            if (jsonObj.get("resourceKey").getAsString().equals("Accounting.Validators.NicknameUniqueValidator.ErrorMessage")) {
                message = context.getString(R.string.error_nickname_exists);
            } else if (jsonObj.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage")) {
                message = context.getString(R.string.error_email_exists);
            } else if (jsonObj.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailValid.ErrorMessage")) {
                message = context.getString(R.string.error_invalid_email);
            }
        }
        // Checked after the resource-key mapping, so it also applies to messages read from
        // "Message" or "message" with no resource key.
        if ("IssuesIsInArchive".equals(message)) {
            message = context.getString(R.string.error_issue_is_archive);
        }
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
