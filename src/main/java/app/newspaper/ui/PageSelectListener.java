/*
 * Receives a page picked in the page slider popup and moves the newspaper view to it: the page
 * number is first stored on the issue through setZoomLevel, and then the view is told which page
 * was selected.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;
import issue.layout.Page;
import popups.DialogFragmentBase;

public final class PageSelectListener implements DialogFragmentBase.PageListener {
    public final NewspaperView view;

    public PageSelectListener(NewspaperView newspaperView) {
        this.view = newspaperView;
    }

    @Override // popups.DialogFragmentBase.PageListener
    public final void onPageChosen(Page page) {
        NewspaperView newspaperView = this.view;
        newspaperView.issue.setZoomLevel(page.number);
        newspaperView.onPageSelected(page.number);
    }
}
