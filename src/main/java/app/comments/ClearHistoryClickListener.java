package app.comments;

import android.view.View;

import app.di4.AppContainer;
import app.registration.ActionRunnable;
import app.search2.ClearSearchItem;
import app.search2.SearchAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;

/**
 * The clear-history row: deletes the stored search history in the background, then filters the
 * suggestions again for the current text, so the history rows disappear.
 */
public final class ClearHistoryClickListener implements View.OnClickListener {
    public final ClearSearchItem item;
    public final int kind;

    public ClearHistoryClickListener(ClearSearchItem item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        final SearchAdapter adapter = item.adapter;
        adapter.requests.add(Completable.fromAction(new ActionRunnable(AppContainer.peekInstance().getPreferenceStore(), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> adapter.searchView.searchEdit.restartFilter(), e -> Logger.error(e)));
    }
}
