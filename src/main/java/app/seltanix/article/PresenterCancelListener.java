/*
 * When the progress dialog is cancelled, clears the presenter's reference to it, so the presenter
 * no longer holds a dialog that is gone.
 */
package app.seltanix.article;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;

public final class PresenterCancelListener implements DialogInterface.OnCancelListener {
    public final ArticlePopupPresenter presenter;

    public PresenterCancelListener(final ArticlePopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.presenter.progressDialog = null;
    }
}
