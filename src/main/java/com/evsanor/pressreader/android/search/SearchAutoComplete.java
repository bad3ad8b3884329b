/*
 * Search text field whose suggestion filtering is debounced and can be cancelled. Each text change
 * goes through performFiltering to restartFilter, which cancels any pending or running load, shows
 * the loading indicator and posts filterRunnable one second later, so typing again within that
 * second restarts the wait. The runnable asks a SearchFilter for results on the io scheduler and
 * applies them on the main thread only if the SearchView query still equals the searched text. The
 * indicator is hidden on completion or error. Focus, back-key and window-focus events also drive
 * the owning SearchView, so setSearchView must be called before the field can take focus.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import helpers.DisposableHelper;

import io.reactivex.rxjava3.disposables.Disposable;
import app.search2.SearchFilter;

import callbacks.DropDownRunnable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import app.search2.ValueHolder;
import logging.Logger;

public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    /**
     * Set once in the instance initializer, so restartFilter and cancelFilter post and remove the
     * same Runnable instance.
     */
    public final Runnable filterRunnable;
    /**
     * Each constructor creates this with Handler(), so it posts to the looper of the thread that
     * builds the view.
     */
    public Handler handler;
    public SearchView searchView;
    @Nullable
    public Disposable filterDisposable;
    @Nullable
    public View loadingIndicator;

    {
        filterRunnable = () -> {
            final CharSequence constraint = SearchAutoComplete.this.getText();
            // Disposes any load still running from an earlier run before a new one starts.
            if (filterDisposable != null) {
                DisposableHelper.dispose(filterDisposable);
            }
            filterDisposable = null;
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
            // Loads only while the field has focus; otherwise the run ends with the indicator
            // hidden.
            if (isFocused()) {
                if (getFilter() instanceof SearchFilter) {
                    if (loadingIndicator != null) {
                        loadingIndicator.setVisibility(View.VISIBLE);
                    }
                    filterDisposable = (Disposable) ((SearchFilter) getFilter())
                            .loadResults(constraint.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new LambdaObserver<ValueHolder>(results -> {
                                        // Results for a query that has since changed are dropped,
                                        // so a slow earlier search cannot overwrite newer
                                        // suggestions.
                                        if (results != null && searchView.getQuery().equals(constraint.toString())) {
                                            ((SearchFilter) getFilter()).setResults(results);
                                        }
                                    },
                                    e -> onFilterError(SearchAutoComplete.this, constraint, e),
                                    () -> onFilterComplete(getAdapterItemsCount()),
                                    Functions.emptyConsumer()));
                } else if (getFilter() != null) {
                    // Other filters use the inherited filtering directly, because calling this
                    // class's override would only restart the debounce.
                    SearchAutoComplete.super.performFiltering(constraint, 0);
                }
            }
        };
    }

    public SearchAutoComplete(Context context) {
        super(context);
        this.handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler();
    }

    /**
     * Shows the drop-down only when an adapter is set, and logs anything the inherited call throws
     * instead of letting it propagate.
     */
    public static void showDropDownSafely(SearchAutoComplete searchAutoComplete) {
        if (searchAutoComplete.getAdapter() != null) {
            try {
                searchAutoComplete.showDropDownInternal();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Handles an error from SearchFilter.loadResults. For a query that is still current it clears
     * the results and finishes as if the filter had completed; for a stale query it only logs.
     */
    public static void onFilterError(SearchAutoComplete searchAutoComplete,
                                     final CharSequence constraint, Throwable e) {
        Logger.error(e);
        if (searchAutoComplete.searchView.getQuery().equals(constraint.toString())) {
            if (searchAutoComplete.loadingIndicator != null) {
                searchAutoComplete.loadingIndicator.setVisibility(View.GONE);
            }
            ((SearchFilter) searchAutoComplete.getFilter()).setResults(null);
            searchAutoComplete.onFilterComplete(searchAutoComplete.getAdapterItemsCount());
        }
    }

    private int getAdapterItemsCount() {
        int count;
        Adapter adapter = getAdapter();
        if (adapter == null) {
            count = 0;
        } else {
            count = adapter.getCount();
        }
        return count;
    }

    /**
     * Any text, even empty text, is enough to trigger filtering.
     */
    @Override
    public final boolean enoughToFilter() {
        return true;
    }

    /**
     * Left empty, so choosing a suggestion does not write it into the field.
     */
    @Override
    public final void replaceText(CharSequence text) {

    }

    /**
     * Left empty, so no completion is performed from the drop-down.
     */
    @Override
    public final void performCompletion() {

    }

    /**
     * Called on each text change and sent to the debounced path; keyCode is ignored.
     */
    @Override
    public final void performFiltering(final CharSequence text, int keyCode) {
        restartFilter();
    }

    public final void restartFilter() {
        // Passing false leaves the indicator alone: it is shown again just below when the field is
        // focused, and nothing is posted when it is not.
        cancelFilter(false);

        if (loadingIndicator != null && isFocused()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (isFocused()) {
            handler.postDelayed(filterRunnable, 1000);
        }
    }

    @Override
    public final void dismissDropDown() {
        try {
            super.dismissDropDown();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * hideLoading is false when a new filter follows at once, and true when filtering stops, as on
     * focus loss.
     */
    public final void cancelFilter(boolean hideLoading) {
        if (filterDisposable != null) {
            DisposableHelper.dispose(filterDisposable);
        }
        filterDisposable = null;

        if (hideLoading && loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        handler.removeCallbacks(filterRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Disposes the running load and removes a pending debounced run.
        if (filterDisposable != null) {
            DisposableHelper.dispose(filterDisposable);
        }
        filterDisposable = null;
        handler.removeCallbacks(filterRunnable);

        super.onDetachedFromWindow();
    }

    @Override
    public final void onFilterComplete(int count) {
        // Hides the indicator on every completion, including the one forced by onFilterError.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Losing focus stops any pending or running search and hides the indicator.
        if (!focused) {
            cancelFilter(true);
        }

        SearchView searchView = this.searchView;
        // Focus is read from the SearchView's searchEdit rather than from the focused argument.
        boolean hasFocus = searchView.searchEdit.isFocused();
        if (hasFocus) {
            searchView.showSuggestions(true);
        }
        searchView.updateStyle();
        if (searchView.spareView != null)
            searchView.spareView.setVisibility(hasFocus ? VISIBLE : GONE);
        searchView.updateBackButton();
        // With focus lost and an empty query, the view collapses if it is iconified by default;
        // otherwise a non-empty stored query is restored.
        if (!hasFocus && searchView.getQuery().length() == 0) {
            if (searchView.iconifiedByDefault) {
                // check collapse on focus lost
                searchView.setIconified(true);
            } else {
                // try to use default query
                if (!TextUtils.isEmpty(searchView.query)) {
                    searchView.setQuery(searchView.query, false);
                }
            }
        }
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The inherited result is returned unchanged, so the superclass decides whether the back
        // key propagates.
        boolean result = super.onKeyPreIme(keyCode, event);
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isFocused()) {
            // close search view if query is empty
            if (searchView.iconifiedByDefault && !searchView.iconified && TextUtils.isEmpty(searchView.getQuery())) {
                searchView.close(false);
            } else {
                searchView.hideKeyboard();
            }
        }
        return result;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Reopens the keyboard when the window regains focus while the search view holds focus and
        // this field is visible.
        if (hasWindowFocus && searchView.hasFocus() && getVisibility() == VISIBLE) {
            // force keyboard if there's a focus
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, 0);
        }
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public void setLoadingIndicator(View loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public final void showDropDown() {
        if (getAdapter() == null) {
            return;
        }

        // Deferred by posting a DropDownRunnable; with no adapter there is nothing to show, so the
        // method returns first.
        post(new DropDownRunnable(this, 2));
    }

    // Gives the static helper access to the inherited drop-down display
    private void showDropDownInternal() {
        super.showDropDown();
    }
}
