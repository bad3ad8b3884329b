package com.evsanor.pressreader.android.newspaperview;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.newspaper.ui.IdleTimeoutActivity;
import app.pdf.PdfDocumentController;

import android.view.View;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import issue.layout.Article;
import issue.layout.Page;
import issue.layout.PageRect;

import java.lang.ref.WeakReference;

import logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One page slot of a render view's display box: the page it shows, its low-resolution bitmap,
 * the page's blocks and badges, and the block selected for keyboard navigation.
 */
public abstract class DisplayBoxItem {

    /** Badge animators, started one after another by AnimationScrollRunnable. */
    public static final ArrayList<ValueAnimator> animators = new ArrayList<>();

    public Page page;
    public Bitmap bitmap;
    public PageItem selectedItem;
    public ArrayList<PageBlock> blocks;
    public final ConcurrentLinkedQueue<ArticleBadge> badges = new ConcurrentLinkedQueue<>();
    /** Recently rendered areas of this page, oldest first. */
    public final ArrayList<BaseRenderView.CacheEntry> cacheEntries = new ArrayList<>();
    public ViewStateHolder searchHighlighter;
    /** Page units per pixel of the low-resolution bitmap. */
    public float zoomScale = 1.0F;
    /** Told of each block drawn on the page, with its area in view coordinates. */
    public BaseRenderView.ItemDrawListener itemListener;
    /** The area, in view coordinates, where a tap on this page is handled. */
    public final RectF tapArea = new RectF();
    /** The tiles last asked for the page; its load asks them again once a clear dropped them. */
    private BaseRenderView.TileRequest requested;

    public abstract void draw(Canvas canvas, float ratio, float x, float y, boolean optimized);

    public abstract IdleTimeoutActivity getActivity();

    public abstract boolean isLoaded();

    /** Whether the page's image is there to be drawn. */
    public boolean isReady() {
        return bitmap != null;
    }

    /** Renders the tiles of a request; only bitmap pages render tiles. */
    public void render(BaseRenderView.TileRequest request) {
    }

    /** Whether the page's PDF part is still on its way, so a loader is shown over the page. */
    public boolean isLoading(PdfDocumentController controller) {
        return page != null && controller != null && !controller.isPageLoaded(page.number);
    }

    /**
     * Whether the loader hides its progress bar: with the whole PDF there is no part download to
     * show.
     */
    public boolean getLoaderProgress(PdfDocumentController controller) {
        return controller == null || controller.nativeDocument != null;
    }

    /**
     * Loads the page's image (the tiles last asked for it, when a clear dropped them) and its
     * blocks (one per rect of each article on the page, in page units) off the main thread; when
     * they are there and the page is still shown, the view is drawn again.
     */
    public Disposable load(WeakReference<? extends View> viewRef) {
        final Page shown = page;
        if (shown != null && !isLoaded() && requested != null && requested.pageNumber == shown.number) {
            render(requested);
        }
        return Single.<ArrayList<PageBlock>>fromCallable(() -> buildBlocks(shown))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (page == shown) {
                        blocks = result;
                        final View view = viewRef.get();
                        if (view != null) {
                            view.invalidate();
                        }
                    }
                }, Logger::error);
    }

    /** Loads the page's data for the view (see load). */
    public Disposable bindLifecycle(WeakReference<? extends View> viewRef) {
        return load(viewRef);
    }

    public static ArrayList<PageBlock> buildBlocks(Page page) {
        final ArrayList<PageBlock> result = new ArrayList<>();
        if (page == null || page.articles == null) {
            return result;
        }
        for (final Article article : page.articles) {
            for (final Object item : article.rects) {
                final PageRect rect = (PageRect) item;
                result.add(new PageBlock(new RectF(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height), article));
            }
        }
        return result;
    }

    /** Asks for the tiles of a request (the render views' name for render). */
    public final void requestTiles(BaseRenderView.TileRequest request) {
        requested = request;
        render(request);
    }

    /** Draws the page's content (the render views' name for draw). */
    public final void drawPageContent(Canvas canvas, float ratio, float x, float y, boolean optimized) {
        draw(canvas, ratio, x, y, optimized);
    }

    /** Puts a page in the slot (the render views' name for setPage). */
    public final void assignPage(Page page) {
        setPage(page);
    }

    /** Drops what was rendered, so the page is drawn afresh. */
    public final void refresh() {
        invalidate();
    }

    /** Shows another page: what belonged to the previous one is dropped. */
    public void setPage(Page page) {
        if (this.page != page) {
            release();
        }
        this.page = page;
    }

    /** Frees the bitmaps and the per-page state. */
    public void release() {
        final Bitmap bmp = bitmap;
        bitmap = null;
        if (bmp != null) {
            bmp.recycle();
        }
        selectedItem = null;
        blocks = null;
        badges.clear();
        searchHighlighter = null;
        synchronized (cacheEntries) {
            cacheEntries.clear();
        }
    }

    /**
     * Drops what was rendered, so the page is drawn afresh from its files; the bitmap is not
     * recycled here, as a draw may still hold it.
     */
    public void invalidate() {
        bitmap = null;
        synchronized (cacheEntries) {
            cacheEntries.clear();
        }
    }

    /**
     * Drops what was rendered for the page (bitmaps, per-page state); the page stays in the slot,
     * as the render views clear it right after placing a page there.
     */
    public void clear() {
        release();
    }
}
