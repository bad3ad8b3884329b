package app.promo;

import app.article.SessionData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Function;

import json.JsonUtils;

/**
 * Maps a gift campaign's promo block answer to a SessionData, normalizing the keys first as the
 * sample campaign does.
 */
public final class PromoBlockMapper implements Function<JsonElement, SessionData> {

    public static final PromoBlockMapper instance = new PromoBlockMapper();

    @Override
    public SessionData apply(JsonElement element) {
        JsonObject obj = element.getAsJsonObject();
        JsonUtils.normalize(obj);
        return new SessionData(obj);
    }
}
