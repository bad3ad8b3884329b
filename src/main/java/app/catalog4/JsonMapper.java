/*
 * Three RxJava mappers chosen by type. Type 0 parses each element of a JSON array into an
 * AnalyticProfile list. Type 1 reads the "token" string. Any other type ignores its input and
 * returns JsonNull.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;

import java.util.ArrayList;

import json.JsonUtils;

public final class JsonMapper implements io.reactivex.rxjava3.functions.Function {
    public static final JsonMapper ARRAY_MAPPER = new JsonMapper(0);
    public static final JsonMapper TOKEN_MAPPER = new JsonMapper(1);
    public static final JsonMapper NULL_MAPPER = new JsonMapper(2);

    public final int type;

    public JsonMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object value) {
        JsonElement element;
        switch (this.type) {
            case 0:
                element = (JsonElement) value;
                ArrayList list = new ArrayList<>();
                // A reply that is not an array gives an empty list rather than an error.
                if (element.isJsonArray()) {
                    for (JsonElement item : element.getAsJsonArray()) {
                        list.add(AnalyticProfile.AnalyticProfileParser.parse(item));
                    }
                }

                return list;
            case 1:
                element = (JsonElement) value;
                Object api = JsonMapper.TOKEN_MAPPER;
                // The empty string is the fallback passed to JsonUtils.getString for the "token"
                // field.
                return JsonUtils.getString(element, "token", "");
            default:
                // NULL_MAPPER takes this branch, as would any type above 1.
                return JsonNull.INSTANCE;
        }
    }
}
