package com.evsanor.pressreader.android.newspaperview;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.newspaper.ui.IdleTimeoutActivity;

import issue.layout.Page;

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
    public SearchHighlighter searchHighlighter;
    /** The area, in view coordinates, where a tap on this page is handled. */
    public final RectF tapArea = new RectF();

    public abstract void draw(Canvas canvas, float ratio, float x, float y, boolean optimized);

    public abstract IdleTimeoutActivity getActivity();

    public abstract boolean isLoaded();

    /** Renders the tiles of a request; only bitmap pages render tiles. */
    public void render(BaseRenderView.TileRequest request) {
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

    /** Empties the slot. */
    public void clear() {
        release();
        page = null;
    }
}
