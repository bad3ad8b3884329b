/*
 * One click listener serves three unrelated targets, chosen by mode. Mode 0 opens the article
 * behind a raw comments thread view, mode 1 sends a vote of 1 through a comment thread adapter,
 * and any other mode clears search suggestions and history. The target is stored as Object and
 * cast in each branch, so the mode and target type must match, or the click throws
 * ClassCastException.
 */
package app.comments;

import android.os.Handler;
import android.view.View;

import app.catalog4.CategorySource;
import app.comments2.NoOpRunnable;
import app.di4.AppContainer;
import app.seltanix.collections.CommentThreadAdapter;
import app.search2.ClearSearchItem;
import app.search2.DismissPopupRunnable;
import app.search2.SearchDatabase;
import app.translation.DefaultLocalesConsumer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.seltanix.CommentsThreadCallbacks;
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

public final class ThreadClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ThreadClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // The article view is reached through the thread view's listener, which must be a
                // CommentsThreadCallbacks.
                ArticleDetailsView articleView = ((CommentsThreadCallbacks) ((RawCommentsThreadView) target).listener).view;
                articleView.navigationListener.openArticle(articleView.article);
                break;
            case 1:
                CommentThreadAdapter adapter = ((CommentThreadAdapter.HeaderViewHolder) target).getCommentAdapter();

                // The vote goes out only when the thread's current vote is not already 1, so a
                // repeated click sends nothing.
                if (adapter.thread.currentVote != 1) {
                    Handler handler = adapter.handler;
                    // Message 100000 carries 1 in arg1 and 0 in arg2.
                    handler.sendMessage(handler.obtainMessage(100000, 1, 0));
                }
                break;
            default:

                ClearSearchItem searchItem = (ClearSearchItem) target;

                // Earlier requests are cleared first, so afterwards the list holds only this
                // click's two subscriptions.
                searchItem.adapter.requests.clear();

                SearchDatabase searchDatabase = AppContainer
                        .peekInstance()
                        .getSearchDatabase();
                // Suggestions are deleted on an IO thread; errors go to the shared error consumer,
                // and completion does nothing.
                searchItem.adapter.requests.add(new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(searchDatabase::clearSuggestions)
                        .subscribeOn(Schedulers.io())
                        .subscribe(NoOpRunnable.INSTANCE, DefaultLocalesConsumer.onError));

                // The observer runs DismissPopupRunnable on completion; its error callback is the
                // shared consumer.
                CallbackCompletableObserver observer = new CallbackCompletableObserver(DefaultLocalesConsumer.onError, new DismissPopupRunnable(searchItem));
                // Results arrive on the main thread, and onErrorComplete turns a failure into
                // completion, so the popup runnable still runs when removal fails.
                CategorySource.removeHistory(4).observeOn(AndroidSchedulers.mainThread()).onErrorComplete()
                        .subscribe(observer);
                searchItem.adapter.requests.add(observer);
        }
    }
}
