/*
 * Handles a menu selection by showing a blocking progress dialog, saving the article to local
 * storage and sending the article's slug request on the popup's service. The result is observed on
 * the main thread. On completion both the popup and the dialog are dismissed. On error only the
 * dialog closes and the throwable goes to the error logger.
 */
package app.seltanix.article;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import io.reactivex.rxjava3.core.Completable;
import menu.MenuItem2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import issue.layout.Article;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import app.catalog4.ArticleRequests;
import app.comments.ErrorLogConsumer;

public final class CollectionConfirmListener implements MenuItem2.SelectListener {
    public final ArticleMenuPopup owner;
    public final Article issue;

    public CollectionConfirmListener(final ArticleMenuPopup owner, final Article issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public final void onSelect(final int n) {
        final Article issue = this.issue;
        final Dialog show = ProgressDialog.show(this.owner.themedContext, null, this.owner.themedContext.getString(R.string.dlg_processing), true);
        show.show();
        // The article is saved locally before the request starts, so the save stands even if the
        // request fails.
        AppContainer.peekInstance().storage.saveArticle(issue);
        final CompositeDisposable disposables = this.owner.disposables;
        final Completable completable = ArticleRequests.request(this.owner.service, issue.getSlugSource()).observeOn(AndroidSchedulers.mainThread());
        final CallbackCompletableObserver observer = new CallbackCompletableObserver(throwable -> {
            show.dismiss();
            ErrorLogConsumer.ERROR_LOGGER.accept(throwable);
        }, new DismissDialogsRunnable(this.owner, show));
        completable.subscribe(observer);
        // The observer is added to the popup's disposables, which PopupDismissListener clears, so
        // the request is cancelled if the popup goes away first.
        disposables.add(observer);
    }
}
