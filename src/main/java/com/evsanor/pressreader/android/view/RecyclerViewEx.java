/*
 * Recycler view with a gallery mode that reverses child drawing order and retargets touches toward
 * neighbouring items. It also provides a layout listener that fires only on real, non-zero size
 * changes. setGalleryMode stores the flag and padding and enables custom drawing order;
 * findChildViewUnder and getChildDrawingOrder read those fields. onLayout logs and swallows index
 * and null errors from the base layout.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class RecyclerViewEx extends RecyclerView {

    public boolean galleryMode;
    public int itemPadding;
    /**
     * Reused by every findChildViewUnder call instead of allocating a rectangle per lookup.
     */
    public final Rect hitRect = new Rect();

    public abstract static class LayoutSizeListener implements OnLayoutChangeListener {
        // This method is proxy for onLayoutSizeChanged() and calls an abstract method if needed
        @Override
        public final void onLayoutChange(View v,
                                         int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only width or height changes count; a pure move, such as (0,0,100,50) to
            // (10,0,110,50), does not.
            boolean sizeChanged = (top - bottom != oldTop - oldBottom) || (left - right != oldLeft - oldRight);
            int rightToLeft = right - left;
            int bottomToTop = bottom - top;
            // Changes to a zero or negative size are not reported.
            if (sizeChanged && rightToLeft > 0 && bottomToTop > 0) {
                onLayoutSizeChanged();
            }
        }

        // This method will be dispatched only when the size of the view changes and is not 0
        @MainThread
        public abstract void onLayoutSizeChanged();
    }

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    @Override
    public final View findChildViewUnder(float x, float y) {
        View view = super.findChildViewUnder(x, y);

        // for horizontal gallery mode - improve switching touch for children views
        if (galleryMode && view != null && getChildCount() > 1) {
            int index = indexOfChild(view);

            Rect hitRect = this.hitRect;
            int childCount = getChildCount();
            // Previous neighbour, then next, then the found child are tested, each hit rect
            // narrowed by |itemPadding| per side: padding 16 turns 0–300 into 16–284. If none
            // contains the point, the base result is returned.
            for (int neighbourIndex : new int[]{index - 1, index + 1, index}) {
                if (neighbourIndex < 0 || neighbourIndex >= childCount) {
                    continue;
                }

                View neighbourView = getChildAt(neighbourIndex);
                // Invisible or gone neighbours never take the touch.
                if (neighbourView.getVisibility() != VISIBLE) {
                    continue;
                }

                neighbourView.getHitRect(hitRect);

                hitRect.left += Math.abs(itemPadding);
                hitRect.right -= Math.abs(itemPadding);

                if (hitRect.contains((int)x, (int)y)) {
                    view = neighbourView;
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int i) {
        if (galleryMode && i >= 0) {
            // Reversal draws the first child last, on top: with 3 children i=0→2, 1→1, 2→0. This
            // is only consulted because setGalleryMode enables custom drawing order.
            return childCount - i - 1;
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Index and null errors from the base layout are logged instead of thrown, so that
            // layout pass may end incomplete.
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
            Logger.log(ex);
        }
    }

    public void setGalleryMode(boolean isGalleryMode, int padding) {
        galleryMode = isGalleryMode;
        itemPadding = padding;
        // Without this, getChildDrawingOrder is never called and gallery mode would not change
        // stacking.
        setChildrenDrawingOrderEnabled(isGalleryMode);
    }
    public int getItemHorizontalPadding() {
        // Returns the value given to setGalleryMode with its sign; hit testing uses only its
        // magnitude.
        return itemPadding;
    }
}
