/*
 * Base for sources that list the collections a user can pick for some target, report whether a
 * picked set matches the saved one, and save it. load reads cachedJson when present and otherwise
 * asks the loader, then filters and sorts the result through CollectionListMapper. Subclasses set
 * the shared fields and supply the rest.
 */
package collections2;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import app.comments2.CollectionCache;
import app.seltanix.collections.BookmarkCollectionsAdapter;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

public abstract class CollectionSource
{
    public Service service;
    public JsonElement cachedJson;
    public Set<String> selectedNames;
    public CollectionCache loader;

    public Single<List<Collection>> load(boolean includeAll)
    {
        // When cachedJson is null, the loader must already be set.
        Single<JsonElement> fromCache = cachedJson != null ? Single.just(cachedJson) : loader.loadCachedCollections(service);
        return fromCache.map(new CollectionListMapper(this, includeAll));
    }

    public abstract boolean isUpToDate(Set<Collection> cachedCollection);

    public abstract Completable fetch(Set<Collection> cachedCollection);

    public abstract BookmarkCollectionsAdapter buildResult(List<Collection> collections);

    /**
     * Orders by type ascending, then flagged before unflagged, then by name ignoring case; for
     * example a type 1 collection precedes any type 3 one whatever their names.
     */
    public static final class CollectionOrderComparator implements Comparator<Collection>
    {
        @Override
        public int compare(Collection o1, Collection o2)
        {
            if (o1.type == o2.type)
            {
                if (o1.flagged != o2.flagged)
                {
                    return o1.flagged ? -1 : 1;
                }

                return o1.name.compareToIgnoreCase(o2.name);
            }

            return o1.type < o2.type ? -1 : 1;
        }
    }

    public abstract boolean canPage();
}
