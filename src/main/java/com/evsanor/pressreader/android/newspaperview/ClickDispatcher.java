/*
 * Handles a view click in one of two ways, chosen by mode. Mode 0 treats the target as a
 * NewspaperViewNavigationPanel, calls setViewMode(true) and posts the PageView toolbar action. Any
 * other mode treats the target as a CollectionEditDialog, shows its progress and submits an empty
 * collection set.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ToolbarItem;
import app.translation.CollectionEditDialog;

import java.util.HashSet;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ClickDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The target is cast according to mode, so a target of the wrong type for its mode throws
        // ClassCastException when the click arrives.
        switch (mode) {
            case 0:
                NewspaperViewNavigationPanel panel = (NewspaperViewNavigationPanel) target;
                panel.setViewMode(true);
                panel.postAction(ToolbarItem.ToolbarAction.PageView);
                break;
            default:
                CollectionEditDialog dialog = (CollectionEditDialog) target;
                dialog.showProgress();
                dialog.updateCollections(new HashSet<>());
                break;
        }
    }
}
