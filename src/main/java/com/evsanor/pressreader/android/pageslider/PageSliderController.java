/*
 * Loads page previews and section data for a page slider and tracks the current page.
 * subscribeToPages opens the document on the io scheduler through ZipFileOpener and hands the
 * result to CollectionsConsumer on the main thread. loadVisiblePages takes the pages the PDF
 * controller reports as loaded and sends newly seen ones to prefetchBitmaps, which posts a refresh
 * for those already cached. Pages not yet in loadedPageIds are then marked, evicted from
 * bitmapCache and refreshed through the slider. The two id sets and the cache are shared across
 * threads and locked on themselves.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;

import cache.ItemCallback;

import app.newspaper.ui.CollectionsConsumer;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.zubeteandroid.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;


import app.catalog6.ServiceRemovalHandler;


import issue.layout.Page;

import app.consumers.MyLibraryItem;

import logging.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import observers.CallbackObserver;


import app.pageloader.ConsumerAction;
import app.pageloader.PageItem;
import app.pageloader.RefreshPagesTask;
import app.pageloader.SectionItem;
import app.pageloader.ZipFileOpener;

import app.pdf.PdfDocumentController;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;

import app.di4.AppContainer;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * Контроллер слайдера страниц
 */
public class PageSliderController {
    /** The slider this controller loads pages and sections for. */
    public final PageSliderView slider;

    public PageSliderController(PageSliderView slider) {
        this.slider = slider;
    }

    /**
     * Pixel height of a slider item image, read from resources through the app container when the
     * controller is built.
     */
    public final int itemImageHeight = AppContainer.getInstance().context.getResources()
        .getDimensionPixelOffset(R.dimen.slider_item_image_height);
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Page currentPage;
    public MyLibraryItem document;
    /**
     * Page lists keyed by an integer; getPageRange searches the values for the list that holds a
     * page.
     */
    public HashMap<Integer, List<Page>> pageGroups = new HashMap<>();
    /**
     * Preview cache keyed by page and constructed with 20; every access in this class is
     * synchronized on the cache itself.
     */
    public final ItemCallback<Page, PageBitmap> bitmapCache =
        new ItemCallback<Page, PageBitmap>(20);
    /**
     * Numbers of pages whose load was started by loadVisiblePages; guarded by synchronizing on
     * this set.
     */
    public final HashSet<Integer> loadedPageIds = new HashSet<>();
    /**
     * Numbers of pages already passed to prefetchBitmaps, so a page is not prefetched again while
     * its number stays here; guarded by synchronizing on this set.
     */
    public final HashSet<Integer> requestedPageIds = new HashSet<>();
    public PdfDocumentController pageVisibility;
    /**
     * Subscriptions of the current load pass; loadVisiblePages clears it first, which disposes any
     * earlier pass.
     */
    public final CompositeDisposable loadDisposables = new CompositeDisposable();
    public ArrayList<PageItem> pageItems = new ArrayList<>();
    /**
     * Section items, searched in list order by findPageMatcher.
     */
    public ArrayList<SectionItem> pageMatchers = new ArrayList<>();
    public ZipFile zipFile;
    public boolean released;
    public boolean ready;

    public static final ExecutorScheduler sExecutor;

    static {
        // One thread with an unbounded queue, so work observed on sExecutor runs one task at a
        // time in submission order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
            /*core пула потоков*/1, /*max пул потоков*/1,
            /*время ожидания потока*/1, TimeUnit.SECONDS,
            /*Блокирует очередь работы*/new LinkedBlockingDeque<Runnable>(),
            /*Источник потоков*/new TaskExecutor.NamedThreadFactory("PageSliderController")
        );
        Scheduler defaultScheduler = Schedulers.computation();
        sExecutor = new ExecutorScheduler(executor, false, false);
    }

    public static final class PageBitmap {
        public Bitmap bitmap;
        public Page page;
        public boolean failed;
        public boolean rendered;
    }

    /**
     * Runs one load pass. It returns early when the controller is released or the document, its
     * layout or the PDF controller is missing, and it logs any failure instead of throwing.
     */
    public final void loadVisiblePages() {
        loadDisposables.clear();

        try {
            if (released || document == null || document.issueLayout == null || pageVisibility == null)
                return;

            int count = document.getPageCount();
            synchronized (loadedPageIds) {
                // найдем текущие загруженные страницы
                ArrayList<Page> pending = new ArrayList<>();
                // Page numbers are 1-based here: the scan runs from 1 through getPageCount
                // inclusive.
                for (int i = 1; i <= count; ++i) {
                    if (pageVisibility.isPageLoaded(i)) {
                        Page p = document.issueLayout.getPage(i);
                        if (p != null) pending.add(p);
                    }
                }

                // предварительная выборка существующих страниц, которые загружены впервые
                if (!pending.isEmpty()) {
                    synchronized (requestedPageIds) {
                        ArrayList<Page> pendingBitmaps = new ArrayList<>();
                        for (Page p : pending) {
                            if (!requestedPageIds.contains(p.number)) {
                                requestedPageIds.add(p.number);
                                pendingBitmaps.add(p);
                            }
                        }
                        prefetchBitmaps(pendingBitmaps);
                    }
                }

                // найдем страницы, для которых мы уже запустили загрузку изображений
                synchronized (loadedPageIds) {
                    // Removes in place, and i advances only when nothing is removed, so the
                    // element shifted into slot i is checked as well.
                    for (int i = 0; i < pending.size();) {
                        if (loadedPageIds.contains(pending.get(i).number))
                            pending.remove(i);
                        else i++;
                    }
                }
                // An empty list here means every loaded page was handled by an earlier pass.
                if (pending.isEmpty())
                    return;

                Observable<Page> pages = Observable.fromIterable(pending);
                TimeUnit unit = TimeUnit.SECONDS;
                Scheduler delayScheduler = Schedulers.computation();
                Objects.requireNonNull(unit, "unit is null");
                Objects.requireNonNull(delayScheduler, "scheduler is null");
                // The pending pages are emitted on the computation scheduler, so the map step
                // below runs there too.
                Observable<Page> delayed = pages.subscribeOn(delayScheduler);
                // Loading is delayed on the delay scheduler, then results are handled on the
                // single-thread sExecutor; errors are logged, not rethrown.
                // Each page is marked as loaded and its preview dropped from the cache, so the
                // slider renders it again from the PDF.
                loadDisposables.add(delayed.map(page -> {
                        synchronized (loadedPageIds) {
                            loadedPageIds.add(page.number);
                        }
                        synchronized (bitmapCache) {
                            bitmapCache.remove(page);
                        }
                        // Each page gets its own posted refresh task, because the post happens
                        // inside map once per item.
                        slider.post(new RefreshPagesTask(this, java.util.Collections.singletonList(page)));
                        return page;
                    })
                    .observeOn(sExecutor)
                    .subscribe(ServiceRemovalHandler.NO_OP, ConsumerAction.LOG_ERROR));
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

    /**
     * Resolves the current page lazily from the document's zoomLevel, used as a page number, and
     * stays null until a document with a layout is set.
     */
    public final Page getCurrentPage() {
        if (currentPage == null && document != null && document.issueLayout != null)
            currentPage = document.issueLayout.getPage(document.zoomLevel);
        return currentPage;
    }

    /**
     * Returns the lowest and highest page numbers of the first group, in map order, that holds the
     * page. A single number is returned when they match, and null when no non-empty group holds
     * it. For example, pages 7 and 8 give {7, 8}, and a group of only page 5 gives {5}.
     */
    public final int[] getPageRange(Page currentPage) {
        List<Page> pages = null;
        if (currentPage != null && pageGroups != null) {
            for (List<Page> page : pageGroups.values()) {
                if (page.contains(currentPage)) {
                    pages = page;
                    break;
                }
            }
        }

        int[] range = null;
        if (pages != null && !pages.isEmpty()) {
            int first = pages.get(0).number;
            int last = pages.size() > 1
                ? pages.get(pages.size() - 1).number
                : first;
            int min = Math.min(first, last);
            int max = Math.max(first, last);
            range = (min == max) ? new int[] { min } : new int[] { min, max };
        }

        return range;
    }

    /**
     * Returns the first section item in list order whose containsPage accepts the page, or null
     * for a null page or no match.
     */
    public final SectionItem findPageMatcher(Page page) {
        if (page == null)
            return null;

        for (Object po: pageMatchers) {
            SectionItem item = (SectionItem)po;
            if (item.containsPage(page))
                return item;
        }

        return null;
    }

    /**
     * The returned observer is the caller's handle: disposing it stops delivery to
     * CollectionsConsumer. Errors go to ConsumerAction.LOG_ERROR.
     */
    public final Disposable subscribeToPages() {
        Single single = new SingleCreate<>(new ZipFileOpener(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        CallbackObserver observer = new CallbackObserver<>(new CollectionsConsumer(this, 2), ConsumerAction.LOG_ERROR);
        single.subscribe(observer);
        return observer;
    }

    /**
     * Posts a single refresh covering the pages that already have a cache entry, and posts nothing
     * when none do. loadVisiblePages calls it while holding the requestedPageIds lock, and this
     * method then takes the cache lock.
     */
    public final void prefetchBitmaps(List<Page> pages) {
        if (pages.isEmpty()) return;

        ArrayList<Page> cachedBitmaps = new ArrayList<>();
        synchronized (bitmapCache) {
            for (Page page : pages) {
                PageBitmap pb = bitmapCache.get(page);
                if (pb != null) cachedBitmaps.add(page);
            }
        }

        if (!cachedBitmaps.isEmpty()) {
            // The refresh runs on the slider's thread.
            PageSliderController controller = this;
            controller.slider.post(new RefreshPagesTask(controller, cachedBitmaps));
        }
    }

    /**
     * Null only clears the field. Otherwise the previous page is resolved first, and the
     * document's zoom level is updated only when the number changes, which requires document to be
     * non-null.
     */
    public final void setCurrentPage(Page page) {
        if (page == null)
            currentPage = null;
        else {
            Page current = getCurrentPage();
            currentPage = page;
            if (current == null || current.number != page.number)
                document.setZoomLevel(page.number);
        }
    }
}
