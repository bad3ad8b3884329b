/*
 * Holds per-view state for search-word highlighting: parsed word lines cached by page number,
 * highlight rectangles cached by key, the two running subscriptions, and the current page and
 * highlights. release disposes and clears all of it. WordHighlightLoader reads and writes both
 * caches while holding each cache's monitor, and release takes those same monitors.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import cache.ItemCallback;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import issue.layout.Page;
import issue.layout.TextLine;

import java.util.List;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.ui.ViewLayoutUtils;

public final class ViewStateHolder {
    /**
     * Keys are page numbers as strings, so entries are shared by every query on a page.
     */
    public final ItemCallback<String, List<TextLine>> wordCache = new ItemCallback<>(1);
    /**
     * Keys are the cacheKey that WordHighlightLoader is given.
     */
    public final ItemCallback<String, List<RectF>> highlightCache = new ItemCallback<>(3);
    public final PublishSubject<String> recentKeys = PublishSubject.create();

    public CallbackCompletableObserver renderer;
    public LambdaObserver<String> tileSource;

    public List<RectF> highlights;
    public Page page;

    /**
     * Disposes each subscription only if it is set and then clears it, so release can run
     * repeatedly or before anything has started.
     */
    public final void release() {
        if (tileSource != null) {
            DisposableHelper.dispose(tileSource);
        }
        tileSource = null;
        if (renderer != null) {
            DisposableHelper.dispose(renderer);
        }
        renderer = null;
        page = null;
        highlights = null;
        // Takes the same locks that WordHighlightLoader holds when it reads and writes the caches,
        // so cancelling does not interleave with a get or put.
        synchronized (highlightCache) {
            ViewLayoutUtils.cancelSafely(highlightCache);
        }
        synchronized (wordCache) {
            ViewLayoutUtils.cancelSafely(wordCache);
        }
    }
}
