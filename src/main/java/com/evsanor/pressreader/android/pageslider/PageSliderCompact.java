/*
 * Gives a compact variant of the page slider: it uses its own layout and hides the section row.
 * Its adapter sizes thumbnails from PageSliderCompactPageView's compact image height. Choosing a
 * page updates the controller, marks the pages recycler as active and refreshes the adapters. A
 * scroll to that page is always posted, even if an earlier step throws.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.zubeteandroid.R;

import app.imageloader.PageBitmapRenderer;

import issue.layout.Page;

import app.navigation.BaseRouter;

import app.pageloader.PageSliderPagesAdapter;
import app.pageloader.PageViewHolder;
import app.pageloader.TextRowBinder;

import device.DeviceUtils;

public class PageSliderCompact extends PageSliderView {
    public PageSliderCompact(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Gone, so the section row takes no space; this assumes the layout from
        // getLayout() contains sectionViewParent.
        findViewById(R.id.sectionViewParent).setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        return new PageSliderCompactItemDecoration();
    }

    @Override
    public final PageSliderPagesAdapter createPageAdapter() {
        // The adapter's measured width and the width PageSliderCompactPageView computes both use
        // compactImageHeight, so the two stay equal for every page.
        return new PageSliderPagesAdapter(BaseRouter.getActivity(getContext()), this.controller) {
            @Override
            public final int measureWidth(Page page) {
                int compactImageHeight = PageSliderCompactPageView.compactImageHeight;
                return PageBitmapRenderer.getBounds(page.issue.getLayout(), page.number, compactImageHeight).outWidth;
            }

            @Override
            public final void onPageSelected(PageSliderPageView pageSliderPageView) {
                // The scroll sits in a finally block so that it is posted even if setting the page
                // or refreshing the adapters throws.
                try {
                    PageSliderCompact.this.controller.setCurrentPage(pageSliderPageView.pageItem);
                    // The active recycler is set before the refresh so the refresh sees the pages
                    // list as active.
                    PageSliderCompact.this.activeRecycler = PageSliderCompact.this.pageView;
                    PageSliderCompact.this.refreshAdapters(false, false);
                } finally {
                    PageSliderCompact.this.postScrollToPage(pageSliderPageView.pageItem.number);
                }
            }

            @Override
            public final PageViewHolder createViewHolder() {
                // The row is inflated with no parent, so its layout params are not resolved
                // against the recycler at this point.
                return new TextRowBinder(LayoutInflater.from(PageSliderCompact.this.getContext()).inflate(R.layout.page_slider_compact_pages, null));
            }
        };
    }

    @Override
    public final boolean isTablet() {
        // Returns true on every device.
        return true;
    }

    @Override
    public int getPagesHeight() {
        // The value is 0 when thumbnails are off. Otherwise it is the compact image height plus
        // 40dp: at density 2 with a 100px image this gives 100 + 80 = 180px.
        return !thumbnailsEnabled ? 0 : getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height) + ((int) (((float) 40) * DeviceUtils.density));
    }

    @Override
    public final void selectPageView() {
    }
}
