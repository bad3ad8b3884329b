/*
 * Handles a click in the newspaper view's exit dialog: it cancels the dialog, finishes the view's
 * activity, and then posts an ItemEvent for the view's issue on the shared event bus.
 */
package app.newspaper.ui;

import android.content.DialogInterface;

import on.EventBus;
import com.evsanor.pressreader.android.NewspaperView;
import app.events.ItemEvent;

import java.util.Objects;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final NewspaperView view;

    public ExitDialogClickListener(NewspaperView newspaperView) {
        this.view = newspaperView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewspaperView newspaperView = this.view;
        String str = NewspaperView.pendingArticleId;
        Objects.requireNonNull(newspaperView);
        dialogInterface.cancel();
        newspaperView.finish();
        // The event is posted after finish and carries the issue the view still holds.
        EventBus.instance.post(new ItemEvent(newspaperView.issue));
    }
}
