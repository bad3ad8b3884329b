package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

/**
 * A drawable block on a page, located by its bounds and carrying its own data.
 */
public interface PageItem {

    @NotNull
    RectF getBounds();

    RectF draw(@NotNull Canvas canvas, float x, float y, float width, float height, boolean disposed, float contentScale);

    boolean hitTest(@NotNull RectF hitRect, float x);

    @NotNull
    Object getData();

    /** What a tap or the select key on this item opens: its data (an Article for blocks and badges). */
    default Object getTarget() {
        return getData();
    }

}
