/*
 * Callable that sets a cached collection's name and public flag by running
 * CollectionCache.updateCachedCollection with a CollectionPropertySetter, then returns the
 * resulting JsonArray.
 */
package app.comments2;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class CollectionCreateTask implements Callable {
    public final String name;
    public final boolean isPublic;
    public final Collection collection;
    public final CollectionCache cache;

    public CollectionCreateTask(CollectionCache collectionCache, Collection collection, String str, boolean z) {
        this.cache = collectionCache;
        this.collection = collection;
        this.name = str;
        this.isPublic = z;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws FileNotFoundException {
        CollectionCache collectionCache = this.cache;
        Collection collection = this.collection;
        String str = this.name;
        boolean z = this.isPublic;
        // Fails with NullPointerException before any file access if no cache was supplied.
        Objects.requireNonNull(collectionCache);
        // The result is the whole cache after the edit; if no entry matches the collection, it
        // comes back unchanged and the file is not rewritten.
        return collectionCache.updateCachedCollection(collection, new CollectionPropertySetter(str, z));
    }
}
