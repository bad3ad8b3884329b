/*
 * Handles results for two kinds of target, chosen by mode. Mode 0 takes the value as the error
 * from a comments thread action: it hides the loading state and shows the error text in a long
 * toast. Any other mode refreshes the save button of a collection edit dialog and ignores the
 * value.
 */
package app.comments;

import android.widget.Toast;

import app.di4.AppContainer;
import app.translation.CollectionEditDialog;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;
import com.evsanor.zubeteandroid.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class ThreadResultConsumer implements Consumer {

    public final int mode;
    public final Object target;

    public ThreadResultConsumer(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                BaseCommentsThreadView threadView = (BaseCommentsThreadView) target;
                Throwable e = (Throwable) o;
                Toast toast;
                threadView.hideLoading();
                String description = e.getMessage() != null ? e.getMessage() : e.toString();
                // A Throwable without a message is described by its own text representation.
                if (description.equals("BookmarkLimitPerIssueExceeded")) {
                    description = AppContainer.peekInstance().context.getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded);
                }
                // The toast is built with the application context from the app container, not with
                // the thread view.
                toast = Toast.makeText(AppContainer.peekInstance().context.getApplicationContext(), description, Toast.LENGTH_LONG);
                toast.show();
                break;
            default:
                CollectionEditDialog dialog = (CollectionEditDialog) target;

                // The received value plays no part here; only the button state is recomputed.
                dialog.updateSaveButton();
        }
    }
}
