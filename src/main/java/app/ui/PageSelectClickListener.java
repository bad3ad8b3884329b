/*
 * Handles a tap on one page view by flipping that page index in the adapter's shared selected set
 * and setting the view's checked state to match. It then passes the whole set to the pages view's
 * selection listener and redraws the page.
 */
package app.ui;

import android.view.View;

import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.SelectableViewPage;

public final class PageSelectClickListener implements View.OnClickListener {
    public final PagesView.BasePagesAdapter function;
    public final int pageIndex;
    public final SelectableViewPage pageView;

    public PageSelectClickListener(PagesView.BasePagesAdapter basePagesAdapter, int pageIndex, SelectableViewPage selectableViewPage) {
        this.function = basePagesAdapter;
        this.pageIndex = pageIndex;
        this.pageView = selectableViewPage;
    }

    // Toggles the page's selection and reports the new selection.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean removed;
        PagesView.BasePagesAdapter basePagesAdapter = this.function;
        int index = this.pageIndex;
        SelectableViewPage selectableViewPage = this.pageView;
        // remove both tests and clears the index. For example, if page 3 is selected, remove
        // returns true and the view is unchecked; if not, it returns false, the view is checked
        // and 3 is added below.
        if (basePagesAdapter.selectedSet.remove(index)) {
            removed = true;
        } else {
            removed = false;
        }
        selectableViewPage.setChecked(!removed);
        if (!removed) {
            basePagesAdapter.selectedSet.add(index);
        }
        PagesView.PageSelectionListener pageSelectionListener = basePagesAdapter.pagesView.listener;
        // The listener may be null, and when present it gets the adapter's own set object rather
        // than a separate copy.
        if (pageSelectionListener != null) {
            pageSelectionListener.onPagesSelected(basePagesAdapter.selectedSet);
        }
        // Invalidating forces a redraw, so the new checked state appears at once.
        selectableViewPage.invalidate();
    }
}
