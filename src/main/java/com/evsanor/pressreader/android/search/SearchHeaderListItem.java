/*
 * Builds a header row for search suggestions in code: a single TextView inside a FrameLayout. The
 * TextView is handed out through getTxtTitle so callers can set its text.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import device.DeviceUtils;

/** The header row of a section of search suggestions: its title only. */
public class SearchHeaderListItem extends FrameLayout {

    private final TextView txtTitle;

    public SearchHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        txtTitle = new TextView(context);
        // The padding is 16 density-independent pixels scaled to the device. At density 2.0 that
        // gives 32 px on the left and right, 16 px on top and 8 px below.
        int padding = (int) (16 * DeviceUtils.density);
        txtTitle.setPadding(padding, padding / 2, padding, padding / 4);
        addView(txtTitle);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }
}
