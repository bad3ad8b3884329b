/*
 * Callable that removes a collection from both the offline ActionQueue and the cached collections
 * file, then returns the cache array after removal.
 */
package app.comments2;


import actions.ActionQueue;
import app.model.DeleteCollectionAction;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import actions.ActionQueue;
import app.newspaper.ui.ServiceLocator;

import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class CollectionLoadTask implements Callable {
    public final Collection collection;
    public final CollectionCache cache;

    public CollectionLoadTask(CollectionCache collectionCache, Collection collection) {
        this.cache = collectionCache;
        this.collection = collection;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        CollectionCache collectionCache = this.cache;
        Collection collection = this.collection;
        Objects.requireNonNull(collectionCache);
        // An offlineId other than -1 deletes the queue entry with that id, so 42 deletes entry 42;
        // -1 instead queues a DeleteCollectionAction for collection.id.
        if (collection.offlineId.longValue() != -1) {
            ActionQueue.delete(ServiceLocator.getService(), collection.offlineId);
        } else {
            ActionQueue.enqueue(ServiceLocator.getService(), new DeleteCollectionAction(collection.id));
        }
        // The queue change is made first and stays even if reading the cache then fails; the
        // lambda takes the matched element out of the array before the file is rewritten.
        return collectionCache.updateCachedCollection(collection, (array, element) -> array.remove(element));
    }
}
