package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import app.newspaper.ui.IdleTimeoutActivity;

/**
 * A page drawn by a render view (bitmap tiles or PDF).
 */
public abstract class PageView extends DisplayBoxItem {

    /**
     * Whether an item (a badge or a block with its bounds) is worth acting on for the activity:
     * not while the activity is finishing, and only for an item with a non-empty area.
     */
    public static boolean isItemVisible(IdleTimeoutActivity activity, PageItem item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return false;
        }
        final RectF bounds = item.getBounds();
        return bounds != null && !bounds.isEmpty();
    }
}
