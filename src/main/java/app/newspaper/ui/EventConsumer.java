/*
 * Consumer3 with four callbacks chosen by kind: 0 reacts to issue events on a NewspaperView by
 * reloading the issue, queuing a view update or rescrolling, 1 posts an ArticleIdsEvent for an
 * issue id, 2 completes an IssueLoader's pending request when the matching partial issue arrives,
 * and any other kind logs an error and signals an AddCommentView's handler.
 */
package app.newspaper.ui;

import android.text.TextUtils;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import app.articles.ArticleIdsEvent;
import app.books.flow.IssueLoader;
import on.EventBus;
import app.events.ArticleBinding;
import logging.Logger;
import io.reactivex.rxjava3.disposables.Disposable;
import functions.Consumer3;

import java.util.Objects;

public final class EventConsumer implements Consumer3 {

    public final int kind;

    public final Object target;

    public EventConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                NewspaperView view = (NewspaperView) this.target;
                ArticleBinding event = (ArticleBinding) value;
                String pendingArticleId = NewspaperView.pendingArticleId;

                if (view.isFinishing()) {
                    return;
                }

                // Events for other issues are ignored; the issue is compared by reference.
                if (event.article != view.issue) {
                    return;
                }

                if (view.renderView == null) {
                    return;
                }

                int itemId = event.itemId;

                // Routing by itemId: 8 reloads the issue, 16 and 128 hand the event to
                // ViewUpdateTask on the UI thread, 4 and 2048 fall through to the scroll-position
                // update, and any other value is ignored.
                if (itemId != 4) {
                    if (itemId == 8) {
                        view.loadIssue(true);
                        return;
                    }

                    if (itemId == 16 || itemId == 128) {
                        view.runOnUiThread(new ViewUpdateTask(view, event, 0));
                        return;
                    }

                    if (itemId != 2048) {
                        return;
                    }
                }

                view.runOnUiThread(new ScrollPositionRunnable(view, 0));
                return;

            case 1:
                String issueId = (String) this.target;
                int[] articleIds = (int[]) value;

                EventBus.bus.post(new ArticleIdsEvent(issueId, articleIds));
                return;

            case 2:
                IssueLoader loader = (IssueLoader) this.target;
                ArticleBinding state = (ArticleBinding) value;

                // The whole check-and-dispose runs under the loader's lock, so other code
                // synchronized on the loader sees it as one step.
                synchronized(loader) {
                    // Matches only a partial issue whose cid equals the pending issuePrefix and
                    // whose issue date equals the pending date; a null pending extra, an empty
                    // prefix or a null date means no match.
                    if (state.article.isPartial() && loader.pendingExtra != null && !TextUtils.isEmpty(loader.pendingExtra.issuePrefix) && loader.pendingExtra.issueDate != null && loader.pendingExtra.issueDate.date != null && loader.pendingExtra.issuePrefix.equals(state.article.getCid()) && state.article.getIssueDate().equals(loader.pendingExtra.issueDate.date)) {
                        // The callback gets true and the dialog is dismissed only when a callback
                        // is pending; the subscription is disposed and cleared either way.
                        if (loader.pendingCallback != null) {
                            loader.pendingCallback.onResult(true);
                            loader.dismissDialog();
                        }

                        if (loader.subscription != null) {
                            ((Disposable) loader.subscription).dispose();
                            loader.subscription = null;
                        }
                    }
                    return;
                }

            default:
                AddCommentView dest = (AddCommentView) this.target;
                Throwable throwable = (Throwable) value;

                Objects.requireNonNull(dest);

                Logger.logError(throwable);

                // The error is logged first, then the view's handler receives message code 200005.
                dest.handler.sendEmptyMessage(200005);
        }
    }
}
