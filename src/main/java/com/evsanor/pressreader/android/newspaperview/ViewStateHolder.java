package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import cache.ItemCallback;

import disposables.DisposeHelper;

import issue.layout.Page;
import issue.layout.TextLine;

import java.util.List;

import observers.CallbackObserver;
import observers.ConsumerObserver;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.ui.ViewLayoutUtils;

/**
 * Per-view state shared with background jobs; the caches must be locked when used, as the loader
 * does.
 */
public final class ViewStateHolder {
    /**
     * The constructor arguments differ, 1 for words and 3 for highlights.
     */
    public final ItemCallback<String, List<TextLine>> wordCache = new ItemCallback<>(1);
    public final ItemCallback<String, List<RectF>> highlightCache = new ItemCallback<>(3);
    public final PublishSubject<String> recentKeys = new PublishSubject<>();

    public CallbackObserver renderer;
    public ConsumerObserver tileSource;

    public List<RectF> highlights;
    public Page page;

    /**
     * Disposes subscriptions and drops page data; each field is nulled even when disposal is
     * skipped for null.
     */
    public final void release() {
        if (tileSource != null) {
            DisposeHelper.dispose(tileSource);
        }
        tileSource = null;
        if (renderer != null) {
            DisposeHelper.dispose(renderer);
        }
        renderer = null;
        page = null;
        highlights = null;
        // Cache cancellation takes the same locks the loader holds while writing.
        synchronized (highlightCache) {
            ViewLayoutUtils.cancelSafely(highlightCache);
        }
        synchronized (wordCache) {
            ViewLayoutUtils.cancelSafely(wordCache);
        }
    }
}
