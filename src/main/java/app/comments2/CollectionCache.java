/*
 * Keeps a user's collections as one JSON array in the app-private file "collections_cache" and
 * routes changes either to the REST API or to the offline ActionQueue. Reads and writes are chosen
 * by NetworkUtils.isNetworkStateChanged(): when it returns true they go to the server, otherwise
 * reads come from the file and writes are queued as actions. updateCachedCollection is the shared
 * read-modify-write step used by the task classes: find one entry, let a BiConsumer change it,
 * then rewrite the whole file. Each instance subscribes to ServicePairEvent when built, so a
 * pairing event reloads collections through ConsumerSwitch kind 0. Checked I/O failures are
 * rethrown unchanged through sneakyThrow.
 */
package app.comments2;

import android.database.Cursor;
import android.text.TextUtils;

import app.account.NetworkUtils;
import app.bundles.ListConsumer;
import app.catalog4.CollectionApi;
import app.di4.AppContainer;
import app.events.ServicePairEvent;
import app.model.JsonBackedRecord;
import app.model.SetArticleCollectionsAction;
import on.EventBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import files.FileUtils;
import io.reactivex.rxjava3.functions.BiConsumer;
import issue.layout.Article;
import json.JsonUtils;
import actions.ActionQueue;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public final class CollectionCache {

    public CollectionCache() {
        // Events are observed on the Android main thread and handed to ConsumerSwitch kind 0,
        // which loads collections for the event's service.
        EventBus.INSTANCE.ofType(ServicePairEvent.class).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ConsumerSwitch(this, 0));
    }

    /**
     * A file counts as fresh if it exists and its age is under j milliseconds, because
     * lastModified and getTime are both epoch milliseconds; j == 0 accepts any existing file.
     * Example: modified at 1000, j 500, now 1600 gives 1500 > 1600, which is false, so the file is
     * deleted and false returned.
     */
    public static boolean isFileFresh(String str, long j) {
        File fileStreamPath = AppContainer.peekInstance().context.getFileStreamPath(str);
        if (!fileStreamPath.exists()) {
            return false;
        }
        if (j == 0 || fileStreamPath.lastModified() + j > new Date().getTime()) {
            return true;
        }
        // A stale file is removed here, so a later existence check also fails.
        fileStreamPath.delete();
        return false;
    }

    public final Single<JsonElement> fetchArticleCollections(Service service, String str) {
        return new RestRequest(service, String.format("v1/articles/%s/collections/", str)).get();
    }

    /**
     * The queue lookup runs now on the calling thread, not on subscription; only the enqueue is
     * deferred to OfflineIdLookupTask.
     */
    public final Single<Long> findOfflineActionId(Service service, JsonBackedRecord jsonBackedRecord) {
        Long l = null;
        Cursor find = ActionQueue.find(service, jsonBackedRecord);
        if (find != null) {
            if (find.moveToFirst()) {
                int columnIndex = find.getColumnIndex("action_id");
                // getColumnIndex returns -1 for a missing column, and an empty cursor skips this
                // block, so in both cases l stays null and a new action is enqueued.
                if (columnIndex >= 0) {
                    l = find.getLong(columnIndex);
                }
            }
            find.close();
        }
        return new SingleFromCallable<>(new OfflineIdLookupTask(l, service, jsonBackedRecord));
    }

    /**
     * Reads the whole cache file, finds the first matching entry, lets biConsumer edit it in place
     * or remove it from the array, then rewrites the file. If nothing matches, the file is left
     * alone and the parsed array is returned as read. A missing file surfaces as
     * FileNotFoundException, and content that is not a JSON array fails in getAsJsonArray.
     */
    public final JsonArray updateCachedCollection(Collection collection, BiConsumer<JsonArray, JsonElement> biConsumer) throws FileNotFoundException {
        JsonObject jsonObject;
        JsonArray asJsonArray = new JsonParser().parse(readAll(AppContainer.peekInstance().context.openFileInput("collections_cache")).toString()).getAsJsonArray();
        // A null or empty server id switches matching to offline_id; in that case offlineId must
        // be non-null because it is unboxed.
        boolean isEmpty = TextUtils.isEmpty(collection.id);
        Iterator<JsonElement> it = asJsonArray.iterator();
        while (true) {
            if (!it.hasNext()) {
                jsonObject = null;
                break;
            }
            JsonElement next = it.next();
            if (isEmpty) {
                if (collection.offlineId.longValue() == JsonUtils.getLong(next.getAsJsonObject(), "offline_id")) {
                    jsonObject = next.getAsJsonObject();
                    break;
                }
            } else if (collection.id.equals(JsonUtils.getString(next.getAsJsonObject(), "id"))) {
                jsonObject = next.getAsJsonObject();
                break;
            }
        }
        if (jsonObject != null) {
            accept(biConsumer, asJsonArray, jsonObject);
            // The whole array is written back, not only the changed entry.
            saveCollectionsCache(asJsonArray);
        }
        return asJsonArray;
    }

    /**
     * With the network check true, an empty id set deletes the article's collections, and
     * otherwise a PUT sends the ids as the body. Otherwise a SetArticleCollectionsAction is
     * queued, reusing the id of a matching queued entry if one exists.
     */
    public final Completable loadCollections(Service service, Article article, Set<Collection> set) {
        if (NetworkUtils.isNetworkStateChanged()) {
            String slugSource = article.getSlugSource();
            Set<String> collectionIds = Collection.collectionIds(set);
            Completable completable;
            if (collectionIds.isEmpty()) {
                completable = CollectionApi.removeArticleCollections(service, slugSource);
            } else {
                RestRequest restRequest = new RestRequest(service, String.format("v1/articles/%s/collections/", slugSource));
                restRequest.body = CollectionApi.buildBody(collectionIds).toString();
                Single response = restRequest.put();
                // The PUT response body is discarded; only completion or error reaches the caller.
                completable = new CompletableFromSingle<>(response);
            }
            return completable;
        }
        Single<Long> offlineAction = findOfflineActionId(service, new SetArticleCollectionsAction(article.getSlugSource(), set));
        // The queue id is dropped, and the Completable only signals that the enqueue finished.
        return new CompletableFromSingle<>(offlineAction);
    }

    public final Single<JsonElement> loadCachedCollections(Service service) {
        if (NetworkUtils.isNetworkStateChanged()) {
            // The server list passes through ListConsumer(this, 5) before it reaches the
            // subscriber.
            return CollectionApi.loadCollections(service).doOnSuccess(new ListConsumer(this, 5));
        }
        // Max age 0 only checks existence and never deletes, so any stored copy is used; with no
        // file, an empty JSON array is emitted instead of an error.
        if (!isFileFresh("collections_cache", 0L)) {
            return Single.just((JsonElement) new com.google.gson.JsonArray());
        }
        // The file is read and parsed at subscription time, on whatever scheduler the subscriber
        // uses.
        return Single.fromCallable(new CacheFileReader("collections_cache"));
    }

    public final void saveCollectionsCache(JsonElement jsonElement) throws FileNotFoundException {
        writeJsonFile(jsonElement, "collections_cache");
    }

    /**
     * Overwrites the named app-private file (mode 0 is Context.MODE_PRIVATE) with the element's
     * JSON text, encoded by getBytes() in the platform default charset. The stream is closed even
     * when the write fails, and any failure, IOException included, is rethrown unchecked.
     */
    public final void writeJsonFile(JsonElement jsonElement, String str) throws FileNotFoundException {
        try {
            FileOutputStream openFileOutput = AppContainer.peekInstance().context.openFileOutput(str, 0);
            try {
                openFileOutput.write(jsonElement.toString().getBytes());
            } finally {
                openFileOutput.close();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(th) to end a
        // branch.
        throw (T) thrown;
    }

    /**
     * Lets updateCachedCollection read the file without handling IOException, and failures still
     * propagate unchanged.
     */
    private static StringBuilder readAll(java.io.InputStream in) {
        try {
            return FileUtils.readAll(in);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same wrapping for the RxJava BiConsumer.accept, which declares Throwable.
     */
    private static void accept(BiConsumer<JsonArray, JsonElement> biConsumer, JsonArray array, JsonElement element) {
        try {
            biConsumer.accept(array, element);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
}
