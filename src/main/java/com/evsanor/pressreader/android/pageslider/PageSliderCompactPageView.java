/*
 * Provides the compact page thumbnail view. It swaps in a compact layout and sizes each page from
 * compactImageHeight rather than the default image height.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;

import app.imageloader.PageBitmapRenderer;

import issue.layout.Page;

public class PageSliderCompactPageView extends PageSliderPageView {
    /**
     * This value is read once, when the class loads, from the app container's context, so the
     * container must exist before the class is first used.
     */
    public static int compactImageHeight = AppContainer.peekInstance().context.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    static {
        AppContainer.peekInstance().context.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_width);
    }

    public PageSliderCompactPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final int computePageWidth() {
        Page p = this.pageItem;
        return PageBitmapRenderer.getBounds(p.issue.getLayout(), p.number, compactImageHeight).outWidth;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_slider_page_compact;
    }
}
