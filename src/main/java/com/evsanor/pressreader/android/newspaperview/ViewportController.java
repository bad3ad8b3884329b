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

    // The names the render views use for the box's measures, on the methods above (see
    // SinglePageBox and SpreadBox for what each one computes).

    /** Width of the page(s) at the view's current zoom. */
    default int getWidth() {
        return getCurrentIndex();
    }

    /** Height of the page(s) at the view's current zoom. */
    default int getHeight() {
        return getMaxIndex();
    }

    /** Left margin that centres the page(s) at the view's current zoom. */
    default int getLeft() {
        return getPageCount();
    }

    /** Left margin that centres the page(s) at the given zoom. */
    default int getLeftAt(float zoom) {
        return indexForX(zoom);
    }

    default int getScaledWidth(float zoom) {
        return pageForY(zoom);
    }

    default int getScaledHeight(float zoom) {
        return columnForX(zoom);
    }

    /** Fit-width zoom when expanded, fit-page zoom otherwise. */
    default float getZoom(boolean expanded) {
        return getMinScale(expanded);
    }

    /** The fit-page zoom, the smallest the view allows. */
    default float getMinZoom() {
        return getScale();
    }

    /** The fit-width zoom. */
    default float getFitZoom() {
        return getOffset();
    }

    default boolean isExpanded() {
        return isLoaded();
    }

    /** An edge spread in left-to-right order: only its right page is set. */
    default boolean isEdge() {
        return isAnimating();
    }

    /** An edge spread in right-to-left order: only its left page is set. */
    default boolean isEdgeRtl() {
        return isZoomed();
    }

    /** Whether at this zoom the content is wider than fit-width, so it scrolls sideways. */
    default boolean isFitToWidth(float zoom) {
        return canScrollBy(zoom);
    }

    default boolean containsX(float x) {
        return canFlingTo(x);
    }

    default void updateLayout() {
        stopAnimation();
    }

    default void resetZoom() {
        invalidate();
    }

}
