/*
 * Holds reflective handles on two private PopupWindow fields, its anchor reference and its scroll
 * listener, which are opened once when the class loads. Each new window, and any PopupWindow
 * passed to installScrollWorkaround, has its scroll listener replaced by a SafeScrollListener that
 * wraps the original and reads anchorField on every scroll. If either field lookup fails, that
 * field stays null and the workaround is skipped.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import logging.Logger;

import com.evsanor.zubeteandroid.R;

import java.lang.reflect.Field;

/** PopupWindow that swallows dismiss errors and guards its scroll listener against a released anchor. */
public class WorkaroundPopupWindow extends PopupWindow {
    /**
     * Read by SafeScrollListener as well as here; it stays null if the lookup fails.
     */
    public static Field anchorField;
    public static Field scrollListenerField;

    // PopupWindow's private fields, opened by reflection.
    static {
        // Each field is looked up in its own try block, so a missing anchor field does not stop
        // the listener field from being opened.
        try {
            try {
                Field declaredField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField = declaredField;
                if (declaredField != null) {
                    declaredField.setAccessible(true);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            try {
                Field listenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                scrollListenerField = listenerField;
                if (listenerField != null) {
                    listenerField.setAccessible(true);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public WorkaroundPopupWindow(Context context) {
        super(context);
        // The background is the colorOverlays resource color, and the scroll workaround is applied
        // to every instance built here.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlays)));
        installScrollWorkaround(this);
    }

    /**
     * Works on any PopupWindow, not only this subclass. It reads the current listener and stores a
     * wrapper around it, so calling it twice on one window wraps the wrapper again.
     */
    public static void installScrollWorkaround(PopupWindow popupWindow) {
        try {
            if (anchorField != null) {
                Field field = scrollListenerField;
                if (field != null) {
                    field.set(popupWindow, new SafeScrollListener(popupWindow, (ViewTreeObserver.OnScrollChangedListener) field.get(popupWindow)));
                    return;
                }
            }
        } catch (Throwable e) {
            // On failure the error is logged under the PopupWindowEx tag and the window keeps its
            // original listener.
            Logger.Tree logger = Logger.tree;
            logger.tag("PopupWindowEx");
            logger.error(e, "Exception while installing workaround OnScrollChangedListener");
        }
    }

    @Override // android.widget.PopupWindow
    public final void dismiss() {
        // Any Throwable from the platform dismiss is logged instead of thrown, so callers need no
        // guard of their own.
        try {
            super.dismiss();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
