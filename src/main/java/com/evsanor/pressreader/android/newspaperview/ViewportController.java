package com.evsanor.pressreader.android.newspaperview;

import org.jetbrains.annotations.NotNull;

/**
 * Page and column layout state that viewport gestures query before scrolling, zooming or flinging.
 */
public interface ViewportController {

    @NotNull
    DisplayBoxItem[] getColumns();

    int getCurrentIndex();

    int getPageCount();

    int getMaxIndex();

    float getOffset();

    float getScale();

    float getMinScale(boolean flag);

    boolean isAnimating();

    boolean isLoaded();

    boolean isZoomed();

    boolean canScrollBy(float x);

    boolean canFlingTo(float x);

    int indexForX(float cy);

    int pageForY(float y);

    int columnForX(float x);

    void invalidate();

    void reset();

    void stopAnimation();

    /** The page views of the columns, in column order. */
    default PageView[] getPageViews() {
        final DisplayBoxItem[] columns = getColumns();
        final PageView[] views = new PageView[columns.length];
        for (int i = 0; i < columns.length; i++) {
            views[i] = (PageView) columns[i];
        }
        return views;
    }

}
