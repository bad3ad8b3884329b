/*
 * Sets horizontal item offsets in the compact slider, in units of 8dp scaled by the device
 * density. It reads the item's layout position and the adapter's item count to decide which edge
 * is the outer one.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import device.DeviceUtils;

public final class PageSliderCompactItemDecoration extends RecyclerView.ItemDecoration {
    // Neighbouring items overlap; only the outer edges of the first and last items keep a gap.
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int i2;
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // At density 2, i3 is 16px. Position 0 gets (16, -16), the last item gets (-16, 16) and
        // any other item gets (-16, -16). A list with a single item gets (16, -16).
        int i3 = (int) (((float) 8) * DeviceUtils.density);
        int i4 = -i3;
        if (viewLayoutPosition == 0) {
            i2 = i4;
        } else {
            if (viewLayoutPosition == recyclerView.getAdapter().getItemCount() - 1) {
                i2 = (int) (((float) 8) * DeviceUtils.density);
            } else {
                i2 = i4;
            }
            i3 = i4;
        }
        rect.set(i3, 0, i2, 0);
    }
}
