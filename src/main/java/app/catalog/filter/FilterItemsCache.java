/*
 * Keeps a shared, lazily created cache of filter item lists keyed by NewspaperFilter, alongside
 * bounded caches for publications and categories. loadItems returns a copy of the cached list,
 * building it through FilterBuilder when the entry is missing or empty. evictFilter drops a
 * filter's entries from the item and catalog caches. Each cache is accessed while holding a lock
 * on that cache object, and construction subscribes to PublicationFavoriteChangedEvent on the
 * event bus.
 */
package app.catalog.filter;

import app.inject.ProfileRepository;

import android.annotation.SuppressLint;

import app.catalog6.Category;
import app.data.NewspaperDao;
import app.di4.AppContainer;
import app.events.PublicationFavoriteChangedEvent;

import accounts.MultiConsumerAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.core.catalog.Publication;

import on.EventBus;
import cache.BoundedCache;

import books.BooksRepository;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FilterItemsCache {

    public final static NewspaperFilter defaultFilter = NewspaperFiltersKt.createAllFilter();
    public static FilterItemsCache instance;
    public final NewspaperDao repository;
    public final ProfileRepository preferences;
    public final BoundedCache<NewspaperFilter, List<FilterItem>> itemsCache;
    public final BoundedCache<NewspaperFilter, List<Publication>> catalogCache;
    public final BoundedCache<NewspaperFilter, List<Category>> sectionCache;
    public BooksRepository subscription;


    @SuppressLint("CheckResult")
    public FilterItemsCache(NewspaperDao networkClient, ProfileRepository regionService) {
        this.repository = networkClient;
        this.preferences = regionService;
        // The item cache gets a bound of 1; the catalog and section caches get 30.
        itemsCache = new BoundedCache<>(1);
        catalogCache = new BoundedCache<>(30);
        sectionCache = new BoundedCache<>(30);
        final FilterItemsCache that = this;
        // Favourite changes are routed to a MultiConsumerAdapter holding this instance; the
        // returned subscription is not kept.
        EventBus.instance.listen(PublicationFavoriteChangedEvent.class).subscribe(new MultiConsumerAdapter(that, 1));
    }


    /**
     * Builds the instance on first call from the app container's network client and config
     * service.
     */
    public static FilterItemsCache getInstance() {
        if (instance == null) {
            instance = new FilterItemsCache(AppContainer.peekInstance().getNetworkClient(),
                AppContainer.peekInstance().configService.get());
        }
        return instance;
    }

    /**
     * Only the item and catalog caches are cleared; sectionCache keeps its entry.
     */
    public final void evictFilter(NewspaperFilter item) {
        synchronized (itemsCache) {
            try {
                itemsCache.remove(item);
            } catch (Throwable err) {
                Logger.log(err);
            }
        }

        synchronized (catalogCache) {
            try {
                catalogCache.remove(item);
            } catch (Throwable err) {
                Logger.log(err);
            }
        }
    }

    public final List<FilterItem> loadItems(boolean netAccess, NewspaperFilter filter,
                                     boolean removeDefaultItem) {
        synchronized (itemsCache) {
            /*
             * An empty cached result is treated like a missing one, so the items
             * are built again instead of returning the empty list.
             */
            List<FilterItem> filterItems = itemsCache.get(filter);
            if (filterItems == null || filterItems.isEmpty()) {
                filterItems = FilterBuilder.buildFilters(netAccess, filter, preferences,
                    removeDefaultItem);
                try {
                    // If storing throws IllegalStateException the entry is removed, and the
                    // freshly built list is still returned.
                    itemsCache.put(filter, filterItems);
                } catch (IllegalStateException e) {
                    Logger.log(e);
                    itemsCache.remove(filter);
                }
            }

            // Callers get a copy, so changing it leaves the cached list untouched.
            return new ArrayList<>(filterItems);
        }
    }

}
