/*
 * Loads analytics profiles, either for one profile id or for an issue, and consults caches before
 * making REST requests. loadProfile checks an in-memory tracker cache, then a cache supplied by
 * the caller, then the network, and wraps the result in an EventTracker. loadIssueProfiles reads
 * the persistent list store and otherwise fetches the list and stores it. PreferenceCache places a
 * 50-entry LRU in front of the "AnalyticProfiles" SharedPreferences file and stores values as Gson
 * JSON, while MemoryCache is an LRU alone.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import catalog.AnalyticProfileMapper;
import catalog.ProfileListMapper;

import app.newspaper.ui.ServiceLocator;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import issue.layout.Issue;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


public final class ProfileManager {

    /**
     * Keyed by "publicationId/issueId" in loadIssueProfiles.
     */
    public final PreferenceCache<String, List<AnalyticProfile>> listStore;
    public final PreferenceCache<String, AnalyticProfile> profileStore;

    public final MemoryCache<String, List<AnalyticProfile>> listCache = new MemoryCache<>();
    public final MemoryCache<String, EventTracker> profileCache = new MemoryCache<>();

    public ProfileManager(Context context) {
        // The anonymous TypeToken keeps the generic element type, so Gson restores AnalyticProfile
        // objects rather than plain maps.
        listStore = new PreferenceCache<String, List<AnalyticProfile>>(context,
                new TypeToken<List<AnalyticProfile>>() {
                }.getType());
        profileStore = new PreferenceCache<String, AnalyticProfile>(context, AnalyticProfile.class);
    }

    /**
     * Each cache level is used only if its version is at least minVersion. For example, with
     * minVersion 3, a cached version 2 falls through to the next level. A fetched profile is
     * written into the caller's cache.
     */
    public Single<EventTracker> loadProfile(String id, long minVersion, Cache<String, AnalyticProfile> cache) {
        EventTracker pair = profileCache.get(id);
        if (pair != null && pair.profile.version >= minVersion) {
            return Single.just(pair);
        }
        AnalyticProfile localProfile = cache.get(id);
        Single<AnalyticProfile> result;
        if (localProfile != null && localProfile.version >= minVersion) {
            result = Single.just(localProfile);
        } else {
            result = new RestRequest(ServiceLocator.getService(),
                    "v1/analyticprofiles/" + URLEncoder.encode(id) + "/app")
                    .get().map(AnalyticProfileMapper.INSTANCE)
                    .doOnSuccess((Consumer<AnalyticProfile>) profile -> cache.put(id, profile));
            // When an older local copy exists, a failed request emits that copy. Without one, the
            // error reaches the subscriber.
            if (localProfile != null) {
                result = result.onErrorReturnItem(localProfile);
            }
        }
        // Builds a new EventTracker for every emitted profile, including profiles that came from a
        // cache.
        return result.map((Function<AnalyticProfile, EventTracker>) EventTracker::new);
    }

    /**
     * The cache key uses the publication and issue ids. The request URL uses the publication id
     * and the issue date in yyyyMMdd form with the US locale.
     */
    public Single<List<AnalyticProfile>> loadIssueProfiles(Issue issue) {
        String id = issue.getPublicationId() + "/" + issue.getIssueId();
        List<AnalyticProfile> localProfiles = listStore.get(id);
        if (localProfiles == null) {
            String issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(issue.getDate());
            Single<List<AnalyticProfile>> result = new RestRequest(ServiceLocator.getService(),
                    "v1/analyticprofiles/issues/" + URLEncoder.encode(issue.getPublicationId()) +
                            "/" + issueDate)
                    .get().map(ProfileListMapper.INSTANCE)
                    .doOnSuccess(new ProfileListCacheWriter(this, id));
            if (localProfiles != null) {
                result = result.onErrorReturnItem(localProfiles);
            } else {
                // A failure yields an empty list, so callers get no error. The empty list is not
                // stored, because the cache writer runs only on success.
                result = result.onErrorReturnItem(new ArrayList<>());
            }
            return result;
        } else {
            // A stored list is returned with no version or age check.
            return Single.just(localProfiles);
        }
    }

    public static final class PreferenceCache<K extends String, V> implements Cache<K, V> {

        /**
         * Holds at most 50 entries and drops the least recently used ones once it is full.
         */
        public final androidx.collection.LruCache<K, V> memory = new androidx.collection.LruCache<>(50);
        public final Context context;
        public final Type type;

        public PreferenceCache(Context context, Type type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public V get(K key) {
            // A memory miss reads the JSON from SharedPreferences and parses it as the stored
            // type. Only non-null results are put into memory, so a key that is missing or fails
            // to parse is read from disk again on every call.
            V result = memory.get(key);
            if (result == null) {
                SharedPreferences preferences = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
                String json = preferences.getString(key, null);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        result = new Gson().fromJson(json, type);
                    } catch (Exception e) {
                        timber.log.Timber.Forest log = timber.log.Timber.Forest;
                        log.tag("Analytic");
                        // A parse failure is logged under the "Analytic" tag and leaves the result
                        // null.
                        log.w(e);
                    }
                }
                if (result != null) {
                    memory.put(key, result);
                }
            }
            return result;
        }

        @Override
        public void put(K key, V value) {
            // Writes through to both levels. apply() persists to disk asynchronously, while the
            // memory entry is available immediately.
            memory.put(key, value);
            String json = new Gson().toJson(value);
            SharedPreferences preferences = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
            preferences.edit().putString(key, json).apply();
        }
    }

    /**
     * Memory-only cache with the same 50-entry LRU limit and no persistence.
     */
    public static final class MemoryCache<K, V> implements Cache<K, V> {

        public androidx.collection.LruCache<K, V> map = new androidx.collection.LruCache<>(50);

        @Override
        public V get(K key) {
            return map.get(key);
        }

        @Override
        public void put(K key, V value) {
            map.put(key, value);
        }
    }


    /**
     * Minimal get/put contract, so loadProfile can accept either cache kind.
     */
    public interface Cache<K, V> {

        V get(K key);

        void put(K key, V value);

    }
}
