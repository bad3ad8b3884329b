/*
 * Refreshes slider images for a list of pages: for each page found in the adapter whose holder is
 * attached, loaded page views redraw their image, and then the whole adapter is notified. Nothing
 * happens when the slider has no data.
 */
package app.pageloader;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import issue.layout.Page;

import java.util.List;

public final class RefreshPagesTask implements Runnable {

    public final PageSliderController owner;
    /**
     * Raw list whose elements are cast to Page, so any other element type throws a
     * ClassCastException in run.
     */
    public final List pages;

    public RefreshPagesTask(PageSliderController owner, List pages) {
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public final void run() {
        PageSliderView slider = owner.slider;
        if (!slider.hasData()) {
            return;
        }

        PageSliderPagesAdapter adapter = (PageSliderPagesAdapter) slider.pageView.getAdapter();
        RecyclerView pageView = slider.pageView;

        for (Object item : pages) {
            Page page = (Page) item;
            int position = adapter.indexOfPage(page);
            // Pages that are not in the strip are skipped.
            if (position == -1) {
                continue;
            }

            PageViewHolder vh = (PageViewHolder) pageView.findViewHolderForAdapterPosition(position);
            // The holder is null when the position is not attached, and only page views already
            // marked loaded are updated.
            if (vh != null) {
                if (page.equals(vh.item.leftPage) && vh.leftPageView.loaded) {
                    vh.leftPageView.updateImage(true);
                }
                if (page.equals(vh.item.rightPage) && vh.rightPageView.loaded) {
                    vh.rightPageView.updateImage(true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
