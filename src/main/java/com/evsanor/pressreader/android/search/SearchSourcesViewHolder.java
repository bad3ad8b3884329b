/*
 * Builds a two-line suggestion row in code: a vertical LinearLayout with a title TextView over a
 * description TextView. Getters hand both views out for callers to fill.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import device.DeviceUtils;

/** A search suggestion row for a publication: its title and, below it, its issue date. */
public class SearchSourcesViewHolder extends LinearLayout {

    private final TextView txtTitle;
    private final TextView txtDescription;

    public SearchSourcesViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This is 16 dp in pixels, truncated to an int. The row gets it on the sides and half of
        // it above and below, so at density 3.0 it has 48 px sides and 24 px top and bottom.
        int padding = (int) (16 * DeviceUtils.density);
        setPadding(padding, padding / 2, padding, padding / 2);
        txtTitle = new TextView(context);
        txtDescription = new TextView(context);
        // The order of these addView calls sets the vertical order: the title first, the
        // description below it.
        addView(txtTitle);
        addView(txtDescription);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtDescription() {
        return txtDescription;
    }
}
