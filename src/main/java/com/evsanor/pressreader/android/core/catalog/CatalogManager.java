package com.evsanor.pressreader.android.core.catalog;

import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.account.MultiTaskHandler;
import app.catalog6.CatalogBuilder;
import app.catalog6.CatalogMapper;
import app.catalog6.CategoryTreeParser;
import app.catalog6.Language;
import app.catalog6.TitlesFetcher;
import app.data.CategoryDao;
import app.data.CountryDao;
import app.data.NewspaperSupplementDao;
import app.di4.AppContainer;
import app.dialog.ErrorOrResultConsumer;
import app.events.CatalogItemList;
import app.mapping.TaggedConsumerFunction;
import app.newspaper.ui.BackgroundLoaderCallable;
import app.xml.XmlNode;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import on.EventBus;

/**
 * The catalog of one service: the titles it offers, read from the local database and updated
 * from the server's get-titles answer. CatalogRegistry keeps one per service.
 */
public final class CatalogManager {
    public final Service service;
    /** Language the catalog is kept for (the device language when it was created). */
    public final Language language;
    public volatile boolean loading;
    public volatile boolean refreshing;
    public volatile boolean updating;
    /** A reload was asked for while an update ran; it runs when that update ends. */
    public volatile boolean updatePending;
    public volatile boolean hasError;
    /** The running server update, null when none runs. */
    public Disposable request;
    private volatile boolean forceRefresh;
    private volatile boolean released;
    private volatile List<Publication> publications;
    private Disposable refreshRequest;
    /** The latest reload from the server (done or under way), which load() waits for. */
    private volatile Single<List<Publication>> reloading;

    public CatalogManager(Service service, boolean forceRefresh) {
        this.service = service;
        String code = Language.normalizeIsoCode(Locale.getDefault().getLanguage());
        this.language = new Language(code, code);
        setForceRefresh(forceRefresh);
    }

    /** A refresh asked for (CatalogRegistry's forceClean) reads the catalog from the server again at once. */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        if (forceRefresh) {
            reload();
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean isBusy() {
        return loading || refreshing || updating;
    }

    public boolean isReady() {
        return !released;
    }

    /** Released, or never loaded because loading failed. */
    public boolean isUnavailable() {
        return released || (hasError && publications == null);
    }

    /** The language of the titles' names and descriptions the server sent. */
    public String itemsLanguage() {
        return Language.normalizeIsoCode(Locale.getDefault().getLanguage());
    }

    /**
     * The titles, fetched from the server first when there are none yet or a refresh was asked
     * for; a reload under way is waited for instead. Blocks the calling thread.
     */
    public List<Publication> load() {
        Single<List<Publication>> reading = reloading;
        if (reading != null) {
            try {
                reading.blockingGet();
            } catch (RuntimeException e) {
                // Failed: the stored titles, or a fresh request when there are none.
            }
        }
        return loadStored();
    }

    private synchronized List<Publication> loadStored() {
        if (publications == null || forceRefresh) {
            loading = true;
            try {
                List<Publication> list = update().blockingGet();
                forceRefresh = false;
                setPublications(list);
            } catch (RuntimeException e) {
                loading = false;
                onLoadFailed();
                if (publications == null) {
                    throw e;
                }
            }
        }
        return publications;
    }

    /**
     * Asks the server for the catalog again, off the calling thread; the titles are kept (posted as
     * CatalogItemList) and the result is posted as CatalogWithItems.
     */
    public synchronized void reload() {
        if (released) {
            return;
        }
        if (updating) {
            updatePending = true;
            return;
        }
        updating = true;
        updatePending = false;
        Single<List<Publication>> reading = update().doOnSuccess(list -> {
            forceRefresh = false;
            setPublications(list);
        }).subscribeOn(Schedulers.io()).cache();
        reloading = reading;
        request = reading.subscribe(new MultiTaskHandler(this, 1), error -> {
            updating = false;
            request = null;
            new TaggedConsumerFunction(this, 0).accept(error);
        });
    }

    /** Reads the titles stored for this service again and hands them to setPublications. */
    public synchronized void refresh() {
        if (released || refreshing) {
            return;
        }
        refreshing = true;
        loading = true;
        refreshRequest = Single.fromCallable(new BackgroundLoaderCallable(this, 2))
                .map(new CatalogMapper(this, 0))
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorOrResultConsumer(this, 1), new TaggedConsumerFunction(this, 0));
    }

    /** get-titles for this service, parsed and stored; emits the parsed titles. */
    public Single<List<Publication>> update() {
        CategoryTreeParser parser = new CategoryTreeParser(this);
        return Single.fromCallable(new TitlesFetcher(parser))
                .flatMap(node -> (Single<List<Publication>>) new CatalogBuilder(parser, new HashMap(), new HashMap(), new ArrayList(), new HashMap(), new HashMap(), new ArrayList()).apply((XmlNode) node));
    }

    public List mapEntries(List entries) {
        return entries;
    }

    /** The stored titles among the given cids. */
    public Single<List<Publication>> getCatalogItems(List cids) {
        return Single.fromCallable(() -> {
            List<Publication> items = new ArrayList<>();
            for (Publication publication : load()) {
                if (cids.contains(publication.cid)) {
                    items.add(publication);
                }
            }
            return items;
        });
    }

    public void setPublications(List list) {
        publications = list;
        hasError = false;
        loading = false;
        refreshing = false;
        EventBus.getInstance().post(new CatalogItemList(this, list));
    }

    public void onLoadFailed() {
        hasError = true;
    }

    /** Removes this service's titles, categories, countries and supplements from the database. */
    public void clear(SQLiteDatabase db) {
        long serviceId = service.serviceId;
        AppContainer.peekInstance().getNetworkClient().deleteByService(db, serviceId);
        CategoryDao.deleteByServiceId(db, serviceId);
        CountryDao.deleteByServiceId(db, serviceId);
        NewspaperSupplementDao.deleteByServiceId(db, serviceId);
    }

    public synchronized void release() {
        released = true;
        if (request != null) {
            request.dispose();
            request = null;
        }
        if (refreshRequest != null) {
            refreshRequest.dispose();
            refreshRequest = null;
        }
        publications = null;
    }
}
