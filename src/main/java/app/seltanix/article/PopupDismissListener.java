package app.seltanix.article;

import android.widget.PopupWindow;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.seltanix.menu.MenuActionListener;

/**
 * Cleans up when the article menu popup closes. It notifies the listener, then cancels pending
 * work.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ArticleMenuPopup owner;

    public PopupDismissListener(final ArticleMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        MenuActionListener actionListener = this.owner.listener;
        // Both owner fields may be null, so each is checked before use.
        if (actionListener != null) {
            actionListener.onDismissed();
        }
        CompositeDisposable disposables = this.owner.disposables;
        if (disposables != null) {
            // Clearing cancels in-flight requests such as the menu's loads, so their callbacks
            // do not run after the popup is gone.
            disposables.clear();
        }
    }
}
