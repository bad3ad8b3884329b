/*
 * Applies a page-loader result to a PagesView: it wraps the result's pages in a new inner
 * PageListAdapter, then sets the reading direction from the result. As a Runnable it can be posted
 * and run later.
 */
package app.ui;

import app.pages.PagesLoader;

import com.evsanor.pressreader.android.view.PagesView;

public final class SetAdapterRunnable implements Runnable {
    public final PagesLoader.Result item;
    public final PagesView pagesView;

    public SetAdapterRunnable(PagesView pagesView, PagesLoader.Result result) {
        this.pagesView = pagesView;
        this.item = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PagesView pagesView = this.pagesView;
        PagesLoader.Result result = this.item;
        int columns = PagesView.DEFAULT_COLUMNS;
        // PageListAdapter is an inner class, so it is created through this pagesView instance and
        // tied to it.
        pagesView.setAdapter(pagesView.new PageListAdapter(result.pages));
        this.pagesView.setRightToLeft(this.item.rightToLeft);
    }
}
