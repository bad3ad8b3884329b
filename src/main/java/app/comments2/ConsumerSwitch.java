/*
 * Folds three unrelated handlers into one Consumer, chosen by kind, each with its own target type.
 * Kind 0 reacts to a ServicePairEvent by loading a CollectionCache's collections from the API,
 * kind 1 handles an error for a BookmarksAdapter, and any other kind refreshes a
 * CreatePageSetContextView. Callers must pair each kind with the matching target and emitted
 * value, or the casts throw ClassCastException.
 */
package app.comments2;

import android.widget.Toast;

import app.catalog4.CollectionApi;
import app.catalog4.ErrorLogger;
import app.di4.AppContainer;
import app.events.ServicePairEvent;
import app.ui.PageViewIdSet;
import app.seltanix.collections.BookmarksAdapter;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;
import com.evsanor.zubeteandroid.R;
import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;
import observers.CallbackObserver;
import io.reactivex.rxjava3.core.Single;
import app.newspaper.ui.NewspaperEventConsumer;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;

import java.util.HashMap;
import java.util.Objects;

public final class ConsumerSwitch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerSwitch(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Only 0 and 1 have their own branches; every other value reaches the default branch.
        switch (this.kind) {
            case 0:
                CollectionCache collectionCache = (CollectionCache) this.target;
                ServicePairEvent servicePairEvent = (ServicePairEvent) obj;
                Objects.requireNonNull(collectionCache);
                // On success the loaded list goes to NewspaperEventConsumer(collectionCache, 2).
                Single collections = new SingleDoOnSuccess<>(CollectionApi.loadCollections(servicePairEvent.service), new NewspaperEventConsumer(collectionCache, 2));
                // The success callback ignores the value and errors are only logged, so a failed
                // load stays inside this inner subscription and does not end the event-bus
                // subscription.
                collections.subscribe(new CallbackObserver<>(EmptyConsumer.INSTANCE, ErrorLogger.LOG_ONLY));
                return;
            case 1:
                BookmarksAdapter bookmarksAdapter = (BookmarksAdapter) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(bookmarksAdapter);
                Logger.log(th);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(AppContainer.peekInstance().context, AppContainer.peekInstance().context.getString(R.string.error_network_error), 0).show();
                // loading is true only while notifyDataChanged runs and is false again once
                // reset() returns.
                bookmarksAdapter.loading = true;
                bookmarksAdapter.notifyDataChanged();
                bookmarksAdapter.loading = false;
                bookmarksAdapter.reset();
                bookmarksAdapter.loading = false;
                Runnable runnable = bookmarksAdapter.pendingAction;
                if (runnable != null) {
                    // Cleared before it runs, so a later error cannot run the same pending action
                    // again.
                    bookmarksAdapter.pendingAction = null;
                    runnable.run();
                }
                // finishedAction is not cleared, so it runs after every error.
                Runnable runnable2 = bookmarksAdapter.finishedAction;
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            default:
                CreatePageSetContextView createPageSetContextView = (CreatePageSetContextView) this.target;
                HashMap hashMap = (HashMap) obj;
                float f = CreatePageSetContextView.SCALE;
                Objects.requireNonNull(createPageSetContextView);
                // Builds a new PageViewIdSet from the view itself and applies it.
                createPageSetContextView.applyPageSet(new PageViewIdSet(createPageSetContextView));
                return;
        }
    }
}
