/*
 * Acts as an RxJava function whose behavior is chosen by kind. Kinds 0 and 1 pass the input to a
 * Kotlin Function1 and cast its result to a List or a SingleSource. Any other kind treats target
 * as a CollectionCache. It reads the "collections_cache" file as a JSON array, appends an object
 * describing the given Collection, writes the whole tree back through the cache, and returns it.
 */
package app.catalog4;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import app.comments2.CollectionCache;
import app.di4.AppContainer;
import files.FileUtils;
import json.JsonUtils;

import java.io.FileNotFoundException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CollectionSaveTask implements io.reactivex.rxjava3.functions.Function {
    /**
     * Selects the branch in apply; 0 and 1 expect target to be a Function1, any other value
     * expects a CollectionCache.
     */
    public final int kind;
    public final Object target;

    public CollectionSaveTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) throws java.io.IOException {
        switch (this.kind) {
            case 0:
                return (List) ((Function1) this.target).invoke(obj);
            case 1:
                return (io.reactivex.rxjava3.core.SingleSource) ((Function1) this.target).invoke(obj);
            default:
                // Appends the collection to the cached collections list and stores the cache again
                CollectionCache collectionCache = (CollectionCache) this.target;
                Collection collection = (Collection) obj;
                AppContainer instance = AppContainer.peekInstance();
                // openFileInput throws FileNotFoundException when the cache file does not exist
                // yet, so apply fails instead of starting a new array.
                JsonElement parse = new JsonParser().parse(FileUtils.readStream(instance.context.openFileInput("collections_cache")).toString());
                // parse is kept rather than the array because the array is a view into it, so the
                // saved and returned tree includes the appended entry.
                JsonArray asJsonArray = parse.getAsJsonArray();
                JsonUtils.JsonBodyBuilder jsonBodyBuilder = new JsonUtils.JsonBodyBuilder();
                jsonBodyBuilder.json.addProperty("type", collection.type);
                jsonBodyBuilder.json.addProperty("name", collection.name);
                jsonBodyBuilder.json.addProperty("isPublic", collection.isPublic);
                // A non-empty server id takes precedence; the offline id is written only when
                // there is no server id, and a collection with neither gets no id property at all.
                if (!TextUtils.isEmpty(collection.id)) {
                    jsonBodyBuilder.addServerId(collection.id);
                } else {
                    Long l = collection.offlineId;
                    if (l != null) {
                        jsonBodyBuilder.addOfflineId(l);
                    }
                }
                asJsonArray.add(jsonBodyBuilder.json);
                collectionCache.saveCollectionsCache(parse);
                return parse;
        }
    }
}
