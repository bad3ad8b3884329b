/*
 * Static helpers for view geometry and screen sizes. They give a view's rect in an ancestor's
 * coordinates or relative to the window's visible frame, the default display size, and top and
 * bottom inset heights that drop to zero in full-screen mode. Another helper cancels a loader item
 * and logs any failure. Several read the app-wide context and user preferences through
 * AppContainer.peekInstance().
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.di4.AppContainer;
import cache.ItemCallback;
import logging.Logger;
import device.DeviceUtils;

public final class ViewLayoutUtils {

    /**
     * Walks up from the view, adding each view's left and top until it reaches parent; scroll
     * offsets are not included. If parent is not an ancestor, the walk stops at the root. For
     * example, a 50x20 view at (10,5) inside a child at (100,200) gives (110,205)-(160,225).
     */
    public static Rect getRectRelativeTo(View view, ViewGroup parent) {
        Rect r = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        View next = view;
        while (next != parent) {
            if ((next == null)) {
                break;
            }
            r.offset(next.getLeft(), next.getTop());
            next = next.getParent() instanceof View ? (View) next.getParent() : null;
        }
        return r;
    }

    /**
     * Does nothing for null, passes -1 to cancel, and logs any exception without rethrowing it.
     */
    public static void cancelSafely(ItemCallback loaderItem) {
        if (loaderItem == null) {
            return;
        }
        try {
            loaderItem.cancel(-1);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Outside full-screen mode, tablets get 44 dp plus 2 px, and phones get the bottom navigation
     * height dimension plus 2 px plus 8 dp; for example, a tablet at density 2 gets 90.
     */
    public static int getBottomInset() {
        if (!AppContainer.peekInstance().getUserPreferences().fullScreenMode) {
            return DeviceUtils.isTablet() ? (int) (44 * DeviceUtils.density) + 2 : AppContainer.peekInstance()
                    .context.getResources().getDimensionPixelSize(com.evsanor.zubeteandroid.R.dimen.newspaper_view_navigation_bottom_height) + 2 + (int) (8 * DeviceUtils.density);
        }
        return 0;
    }

    /**
     * The top navigation height dimension plus 2 px outside full-screen mode, otherwise 0.
     */
    public static int getTopInset() {
        if (!AppContainer.peekInstance().getUserPreferences().fullScreenMode) {
            return AppContainer.peekInstance()
                    .context.getResources().getDimensionPixelOffset(com.evsanor.zubeteandroid.R.dimen.newspaper_view_navigation_top_height) + 2;
        }
        return 0;
    }

    /**
     * Falls back to getWidth and getHeight when getSize is missing at runtime; both ways return
     * the default display's width and height in pixels.
     */
    public static Pair<Integer, Integer> getDisplaySize() {
        final Display display = ((WindowManager) AppContainer
                .peekInstance().context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            Logger.log(e);
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return new Pair<>(size.x, size.y);
    }

    public static Rect getVisibleRect(View view, Activity activity) {
        final Rect buffer1 = new Rect();
        // Only scratch space: computeRect overwrites it with the window's visible frame, so its
        // starting size is not used.
        final Rect buffer2 = new Rect(0, 0,
                activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight());
        computeRect(view, buffer1, buffer2);
        return buffer1;
    }

    /**
     * Turns the view's screen position into coordinates relative to the visible display frame and
     * keeps the view's size; for example, screen y 300 under a frame whose top is 75 gives top
     * 225.
     */
    public static void computeRect(View view, Rect rect, Rect buffer) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        view.getWindowVisibleDisplayFrame(buffer);
        rect.left = loc[0] - buffer.left;
        rect.top = loc[1] - buffer.top;
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }
}
