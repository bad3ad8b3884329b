/*
 * RxJava Consumer that writes each emitted JsonElement to a named file through
 * CollectionCache.writeJsonFile, but only when it was built with persist true.
 */
package app.comments2;

import com.google.gson.JsonElement;

import java.io.FileNotFoundException;
import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;

public final class CacheWriter implements Consumer {
    public final boolean persist;
    public final String fileName;
    public final CollectionCache cache;

    public CacheWriter(CollectionCache collectionCache, boolean z, String str) {
        this.cache = collectionCache;
        this.persist = z;
        this.fileName = str;
    }

    @Override
    public final void accept(Object obj) throws FileNotFoundException {
        CollectionCache collectionCache = this.cache;
        boolean z = this.persist;
        String str = this.fileName;
        JsonElement jsonElement = (JsonElement) obj;
        // This check runs even when persist is false, so a null cache always fails here.
        Objects.requireNonNull(collectionCache);
        // With persist false the element is dropped; with true the named file is fully overwritten
        // with the element's JSON text.
        if (z) {
            collectionCache.writeJsonFile(jsonElement, str);
        }
    }
}
