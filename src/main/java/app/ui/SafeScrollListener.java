/*
 * Wraps a PopupWindow's own scroll listener and forwards scroll changes to it only while the
 * popup's anchor reference is set and still holds a view. The anchor is read by reflection through
 * WorkaroundPopupWindow.anchorField, and WorkaroundPopupWindow installs this wrapper in place of
 * the original listener. Failures never reach the caller; a reflection error only means that
 * scroll event is skipped.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.di4.AppContainer;
import logging.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class SafeScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ViewTreeObserver.OnScrollChangedListener delegate;
    public final PopupWindow popup;

    public SafeScrollListener(PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.popup = popupWindow;
        this.delegate = onScrollChangedListener;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        PopupWindow popupWindow = this.popup;
        ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = this.delegate;
        // A null anchorField or a failed read throws inside the try, so the scroll event is
        // dropped rather than forwarded.
        try {
            // Forward only while the popup's anchor view is still alive.
            Reference reference = (WeakReference) WorkaroundPopupWindow.anchorField.get(popupWindow);
            if (reference != null && reference.get() != null) {
                onScrollChangedListener.onScrollChanged();
            }
        } catch (Throwable e) {
            // Errors are logged only in debuggable builds.
            if ((AppContainer.peekInstance().context.getApplicationInfo().flags & 2) != 0) {
                Logger.error(e);
            }
        }
    }
}
