/*
 * Pads the ends of a horizontal page slider. The first item gets left space and the last item gets
 * right space, each equal to that item's centerWidth, and every other item gets none.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pageloader.PageItem;
import app.pageloader.PageSliderPagesAdapter;

/**
 * {@link RecyclerView.ItemDecoration} indentation for the first and last slider elements
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        PageSliderPagesAdapter adapter = (PageSliderPagesAdapter) parent.getAdapter();

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
            .getViewAdapterPosition();
        PageItem item = adapter.getItem(position);

        int spaceRight = 0;
        int spaceLeft = 0;
        // With a single item, position 0 is also the last one, but the else-if gives it only left
        // space.
        if (position == 0) {
            spaceLeft = item.centerWidth;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            spaceRight = item.centerWidth;
        }

        outRect.set(spaceLeft, 0, spaceRight, 0);
    }
}
