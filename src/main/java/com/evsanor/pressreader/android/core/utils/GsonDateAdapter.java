/*
 * Lets Gson read dates through DateParser and write them as Date.toString text.
 */
package com.evsanor.pressreader.android.core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import dates.DateParser;

import logging.Logger;

public final class GsonDateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Null elements and parse errors both yield null, with errors logged instead of thrown, so
        // one bad date value does not abort the surrounding Gson parse.
        try {
            if (json != null) {
                String value = json.getAsString();
                if (value != null) {
                    return DateParser.parse(value);
                }
            }
            return null;
        } catch (Exception e) {
            Logger.instance.log(e);
        }
        return null;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src becomes the string "null".
        return new JsonPrimitive(String.valueOf(src));
    }
}
