package app.catalog4;

import com.google.gson.JsonElement;

import app.account.Cache;

/**
 * The answers of the "preload" request, each kept under its URL until its expiry time
 * (HomeFeedClient.fetchPreloadedFeed reads and fills it).
 */
public final class PreloadCache {
    public static final Cache<JsonElement> cache = new Cache<>();
}
