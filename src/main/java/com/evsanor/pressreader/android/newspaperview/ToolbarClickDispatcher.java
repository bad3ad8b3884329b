/*
 * Handles a click on a RelativeLayout target according to mode. Mode 0 casts the target to
 * PageViewToolbar and posts the Bookmarks action, passing the bookmark tool view. Any other mode
 * casts it to PageSliderView and calls onBackPressed on the activity that BaseRouter finds from
 * its context.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;
import android.widget.RelativeLayout;

import app.events.ToolbarItem;
import app.navigation.BaseRouter;

import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.zubeteandroid.R;

public final class ToolbarClickDispatcher implements View.OnClickListener {
    public final RelativeLayout target;
    public final int mode;

    public ToolbarClickDispatcher(RelativeLayout target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // A target of the wrong type for its mode throws ClassCastException on click.
        switch (mode) {
            case 0:
                PageViewToolbar toolbar = (PageViewToolbar) target;
                toolbar.postAction(ToolbarItem.ToolbarAction.Bookmarks, toolbar.findViewById(R.id.tools_bookmark));
                break;
            default:
                PageSliderView sliderView = (PageSliderView) target;
                BaseRouter.getActivity(sliderView.getContext()).onBackPressed();
                break;
        }
    }
}
