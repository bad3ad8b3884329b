/*
 * Shows one newspaper page at a time in three SinglePageBox slots, current, next and previous,
 * each owning a renderer and its fit-to-height and fit-to-width scales. setCurrentPage loads the
 * current slot, takes the zoom from a per-issue fit-width preference and fills the neighbours
 * through setLoading (next) and setPageBusy (previous). While dragging, applyScroll rotates the
 * slots once the horizontal offset passes a threshold, and refreshPage then resets zoom and
 * notifies the listener. onDraw paints the current page at offsetX and offsetY beside its
 * neighbours, and the tap handlers map raw screen coordinates onto the page.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import app.di4.AppContainer;
import app.navigation.BaseRouter;
import device.DeviceUtils;
import issue.layout.CoverPage;
import issue.layout.Page;
import issue.layout.PageRect;
import readingmap.ReadingMap;

import java.lang.ref.WeakReference;

public class SinglePageNewspaperView extends BaseRenderView {

    public SinglePageBox currentBox;
    public SinglePageBox nextBox;
    public SinglePageBox prevBox;

    public SinglePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);

        onScaleSettled();
        onSizeChanged();
    }

    @Override
    public final void onSizeChanged() {
        currentBox = new SinglePageBox();
        nextBox = new SinglePageBox();
        prevBox = new SinglePageBox();
    }

    @Override
    public final void onScaleSettled() {
        // Single taps go to handleTap and double taps to zoomAt; scaling uses SafeScaleDetector,
        // so a malformed pinch event is logged instead of breaking touch handling.
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (currentPage == null) {
                    return false;
                }
                PageView renderer = currentBox.renderer;
                if (renderer.page != null && renderer.page.rect != null) {
                    // x stays in screen pixels relative to the page's left edge; unlike
                    // onLongPressAt, it is not divided by zoom.
                    float x = e.getRawX() - offsetX;
                    Rect statusBarRect = new Rect();
                    // Without a layout-fullscreen flag the status bar shifts the raw coordinates
                    if ((BaseRouter.getActivity(getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                        BaseRouter.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
                    }
                    // Removes the status bar, padding, vertical scroll and the centring gap above
                    // the page to get y relative to the page top.
                    float y = e.getRawY() - statusBarRect.top - getPaddingTop() - offsetY - getPageVerticalCenter(currentPage, zoom);
                    return handleTap(renderer, x, y, true, true);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Taps at or above the page's top edge (padding plus centring gap) are ignored; an
                // issue without content shows a dialog instead of zooming.
                touchUpdate();
                final float pageVerticalCenter = getPageVerticalCenter(currentPage, zoom);
                if (e.getRawY() <= getPaddingTop() + pageVerticalCenter) {
                    return false;
                }
                if (!hasContent()) {
                    showNoZoomsDialog();
                    return false;
                }
                return zoomAt(currentBox, zoomedIn, null, e.getRawX(), e.getRawY() - pageVerticalCenter, null);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        scaleDetector = new SafeScaleDetector(getContext(), new ScaleListener());
        setOnTouchListener(new TouchListener());
    }

    @Override
    public final void setLoading(boolean force) {
        // If the next slot is the same object as the current one, a new box is made first, so
        // loading cannot replace the page on screen.
        if (nextBox == currentBox) {
            nextBox = new SinglePageBox();
        }

        // With no page or a right half, the old next box is released and replaced by an empty one;
        // it is filled with getPageNPlus1 only when the PDF feature is on and the right half is
        // not a cover.
        if (currentPage == null || currentPage.isRightHalf()) {
            nextBox.release();
            nextBox = new SinglePageBox();
            if (isPdfFeatureEnabled() && currentPage != null && currentPage.isRightHalf() && !(currentPage instanceof CoverPage)) {
                SinglePageBox.setPage(nextBox, getPageNPlus1(), force);
            }
        } else {
            if (isPdfFeatureEnabled() && currentPage.isRightHalf()) {
                SinglePageBox.setPage(nextBox, getPageNPlus1(), force);
            } else {
                // Any other page gets the following page in issue order; force reloads even when
                // the box already holds that page.
                SinglePageBox.setPage(nextBox, currentPage.nextPage(), force);
            }
        }
    }

    @Override
    public final void setPageBusy(boolean force) {
        // Mirror of setLoading for the previous slot, keyed on left halves and getPage0.
        if (prevBox == currentBox) {
            prevBox = new SinglePageBox();
        }

        if (currentPage == null || currentPage.isLeftHalf()) {
            prevBox.release();
            prevBox = new SinglePageBox();
            if (isPdfFeatureEnabled() && currentPage != null && currentPage.isLeftHalf() && !(currentPage instanceof CoverPage)) {
                SinglePageBox.setPage(prevBox, getPage0(), force);
            }
        } else {
            if (isPdfFeatureEnabled() && currentPage.isLeftHalf()) {
                SinglePageBox.setPage(prevBox, getPage0(), force);
            } else {
                SinglePageBox.setPage(prevBox, currentPage.previousPage(), force);
            }
        }
    }

    @Override
    public final void reset() {
        if (currentBox != null) {
            currentBox.release();
        }
        super.reset();
    }

    @Override
    public final void onZoomStateChanged(boolean zoomEnabled) {
        // Stores the fit-width choice per issue under the issue's cid; isFitWidthEnabled reads the
        // same key. Requires currentPage to be set.
        AppContainer.peekInstance().getUserPreferences()
                .preferences
                .edit()
                .putBoolean(String.format("Newspaperview_fitwidth_single_%s", currentPage.issue.getCid()), zoomEnabled)
                .apply();
    }

    /**
     * Returns true only when the drag moved to another page; the offsets are then rebased for the
     * new current page.
     */
    @Override
    public final boolean applyScroll() {
        if (scaling) {
            return false;
        }
        Page renderedPage = currentBox.renderer.page;
        // Back to the previous page when it is dragged right, the previous slot has width, and
        // offsetX reaches half the previous page's fitted width plus the current margin: an 800 px
        // page with no margin switches at 400.
        if (offsetX > 0f && scrollDeltaX > 0f && prevBox.getCurrentIndex() > 0
                && offsetX >= prevBox.pageForY(prevBox.getMinScale(zoomedIn)) / 2 + currentBox.getPageCount()) {
            // Slots rotate right: the old next box is released, current becomes next, previous
            // becomes current, and setPageBusy loads a new previous page.
            currentPage = prevBox.renderer.page;
            nextBox.release();
            nextBox = currentBox;
            currentBox = prevBox;

            setPageBusy(false);

            // Rebasing by the new page's fitted width and the gap keeps the picture in place:
            // offsetX 450 with an 800 px page becomes 450 - 800 - PAGE_GAP.
            offsetX = offsetX - currentBox.pageForY(currentBox.getMinScale(zoomedIn)) - PAGE_GAP;
            offsetY = 0;
            refreshPage();
            return true;
        } else if (offsetX < 0f && scrollDeltaX < 0f && nextBox.getCurrentIndex() > 0) {
            final float offset = Math.abs(offsetX);
            // Forward threshold: in fit-to-width, the current page's width minus twice the next
            // page's fitted margin; otherwise half the current width minus the next margin at
            // zoom. A 1000 px page without margin switches once offsetX drops below -500.
            int length = isFitToWidth()
                    ? currentBox.getCurrentIndex() - 2 * nextBox.indexForX(nextBox.getMinScale(zoomedIn))
                    : currentBox.getCurrentIndex() / 2 - nextBox.getPageCount();
            if (offset > length) {
                currentPage = nextBox.renderer.page;
                prevBox.release();
                prevBox = currentBox;
                currentBox = nextBox;

                setLoading(false);

                // The offset becomes the old page's width plus the negative offset and the gap:
                // -520 with a 1000 px page gives 480 + PAGE_GAP.
                offsetX = prevBox.getCurrentIndex() + offsetX + PAGE_GAP;
                offsetY = 0;
                refreshPage();
                return true;
            }
        }
        // Without the PDF feature, half pages are held at their outer edge: a right half cannot be
        // dragged left past the view's right edge, and a left half cannot be dragged right past
        // its margin.
        if (renderedPage != null && !isPdfFeatureEnabled()) {
            if (renderedPage.isLeftHalf() || renderedPage.isRightHalf()) {
                float pageWidth = renderedPage.rect.toScaledRectF(zoom).width();
                if (offsetX + pageWidth + currentBox.getPageCount() < getViewWidth() && renderedPage.isRightHalf()) {
                    startOverscrollLeft();
                    // When zoomed beyond fit-width, the page edge is pinned to the view edge;
                    // otherwise the page is re-centred on its margin.
                    if (currentBox.canScrollBy(zoom)) {
                        offsetX = getViewWidth() - pageWidth;
                    } else {
                        offsetX = currentBox.getPageCount();
                    }
                } else if (offsetX > currentBox.getPageCount() && renderedPage.isLeftHalf()) {
                    startOverscrollTop();
                    if (currentBox.canScrollBy(zoom)) {
                        offsetX = 0f;
                    } else if (scrollDeltaX > 0) {
                        offsetX = currentBox.getPageCount();
                    }
                }
            }
        }
        return false;
    }

    public final void refreshPage() {
        // Runs after a slot rotation: the fit-width choice is re-read for the new page and zoom
        // reset to its fitted scale; offsetX stays as the caller set it.
        zoomedIn = isFitWidthEnabled();
        zoom = currentBox.getMinScale(zoomedIn);
        currentBox.renderer.clear();
        currentBox.reset();
        currentBox.stopAnimation();
        postInvalidate();

        if (getListener() != null) {
            ((NewspaperView.RenderViewListener) getListener()).onPageChanged(currentPage);
        }
    }

    public final boolean isFitWidthEnabled() {
        // Defaults to fit-width when no choice was stored for the issue; it is false without a
        // current page.
        return currentPage != null && AppContainer.peekInstance().getUserPreferences()
                .preferences
                .getBoolean(String.format("Newspaperview_fitwidth_single_%s", currentPage.issue.getCid()), true);
    }

    @Override
    public ReadingMap.Area[] getRenderViewReadingMapData() {
        // Visible area as fractions of the scaled page: with a 2000 px page, a 1000 px view and
        // offsetX -500, left is 0.25 and width 0.5. Zoom is given as a percentage of
        // DeviceUtils.defaultScale and relative to the fitted scale.
        return new ReadingMap.Area[]{
                currentBox != null ? new ReadingMap.Area(
                        -offsetX / currentBox.getCurrentIndex(),
                        -offsetY / currentBox.getMaxIndex(),
                        getViewWidth() / (float) currentBox.getCurrentIndex(),
                        getViewHeight() / (float) currentBox.getMaxIndex(),
                        100 * zoom / DeviceUtils.defaultScale,
                        zoom / currentBox.getMinScale(zoomedIn),
                        1,
                        currentPage.number)
                        : null
        };
    }

    @Override
    public final void onDraw(Canvas canvas) {
        getNewspaperRenderView().hideLoaders();
        if (currentBox == null) {
            return;
        }
        Page renderedPage = currentBox.renderer.page;
        if (renderedPage == null) {
            return;
        }
        if (highlightedArticle == null) {
            highlightArticleEnabled = false;
        }
        float offset = getPageVerticalCenter(renderedPage, zoom);
        currentBox.drawPage(canvas, 0 + offsetX, offsetY + getPaddingTop() + offset, zoom, true);
        if (!scaling && highlightArticleEnabled) {
            float tmpOffsetX = offsetY + getPaddingTop();
            PageRect asqr = currentPage.rect;
            float rectTop = (asqr.top * zoom) + tmpOffsetX;
            float scale = zoom;
            DisplayBoxItem boxRenderer = currentBox.renderer;
            if (boxRenderer != null) {
                Page boxPage = boxRenderer.page;
                // When the highlighted article lies on the rendered page, the top follows that
                // page's rect and the scale is multiplied by currentPage's height over the
                // rendered page's height.
                if (boxPage != null && highlightedArticle != null && highlightedArticle.bodyRect.number == boxPage.number) {
                    scale = scale * asqr.height / boxPage.rect.height;
                    float temp = offsetY + getPaddingTop();
                    rectTop = (currentBox.renderer.page.rect.top * zoom) + temp;
                }
            }
            drawArticleHighlight(canvas, offsetX, rectTop + offset, scale);
        }
        // Neighbours are drawn at their own fitted scale rather than zoom, only when they have a
        // non-zero width, and without tile sync.
        if (nextBox.getCurrentIndex() > 0) {
            nextBox.drawPage(canvas, getSiblingNextX(), getPaddingTop() + getPageVerticalCenter(nextBox.renderer.page, nextBox.getMinScale(zoomedIn)), nextBox.getMinScale(zoomedIn), false);
        }
        if (prevBox.getCurrentIndex() > 0) {
            prevBox.drawPage(canvas, getSiblingPrevX(), getPaddingTop() + getPageVerticalCenter(prevBox.renderer.page, prevBox.getMinScale(zoomedIn)), prevBox.getMinScale(zoomedIn), false);
        }

        super.onDraw(canvas);
    }

    @Override
    public void setCurrentPage(Page page, boolean force) {
        if (page == null) {
            return;
        }
        highlightedArticle = null;
        currentPage = page;
        SinglePageBox.setPage(currentBox, page, force);
        zoomedIn = isFitWidthEnabled();
        zoom = currentBox.getMinScale(zoomedIn);
        // Starting at the centring margin puts a narrower page in the middle: a 900 px page in a
        // 1080 px view starts at 90.
        offsetX = currentBox.getPageCount();
        offsetY = 0;

        if (!isFitToWidth()) {
            setLoading(force);
            setPageBusy(force);
        }
        currentBox.renderer.clear();
        currentBox.reset();
        currentBox.stopAnimation();
        postInvalidate();

        if (getListener() != null) {
            ((NewspaperView.RenderViewListener) getListener()).onPageChanged(page);
        }
    }

    @Override
    public final void onLongPressAt(MotionEvent e) {
        if (currentPage != null && isAnimationIdle() && isShown() && isThrottleExpired() && getListener() != null) {
            Page imagePage = null;
            Page renderPage = currentBox.renderer.page;
            if (renderPage == null) {
                imagePage = currentPage;
            } else {
                imagePage = renderPage;
            }
            // Unlike single taps, the coordinates are divided by zoom, giving positions in
            // unscaled page units.
            float x = (e.getRawX() - offsetX) / zoom;
            Rect statusBarRect = new Rect();
            if ((BaseRouter.getActivity(getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                BaseRouter.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
            }
            float y = (e.getRawY() - statusBarRect.top - getPaddingTop() - offsetY - getPageVerticalCenter(currentPage, zoom)) / zoom;
            handlePageTap(e, imagePage, x, y);
        }
    }

    @Override
    public final boolean isSinglePage() {
        return true;
    }

    @Override
    public ViewportController getDisplayBox() {
        return currentBox;
    }

    @Override
    public ViewportController getSiblingBoxNext() {
        return nextBox;
    }

    @Override
    public ViewportController getSiblingBoxPrev() {
        return prevBox;
    }

    /**
     * Viewport for one page: heightScale and widthScale are the fitted scales set by invalidate,
     * and the index methods return pixel sizes of the page at a given scale.
     */
    public final class SinglePageBox implements ViewportController {

        public float heightScale;
        public float widthScale;
        public final PageView renderer;

        SinglePageBox() {
            renderer = createPageView();
        }

        public void release() {
            renderer.release();
        }

        @Override
        public void reset() {
            // Binds the renderer's lifecycle through only a weak reference to the view, and keeps
            // the returned handle in disposables.
            disposables.add(renderer.bindLifecycle(new WeakReference<>(SinglePageNewspaperView.this)));
        }

        @Override
        public DisplayBoxItem[] getColumns() {
            return renderer != null ? new DisplayBoxItem[]{renderer} : null;
        }

        @Override
        public float getMinScale(boolean zoomedIn) {
            return zoomedIn ? widthScale : heightScale;
        }

        @Override
        public float getOffset() {
            return widthScale;
        }

        /**
         * Scaled page width at the view's zoom; getPageCount is the centring margin and
         * getMaxIndex the scaled height, both also at zoom.
         */
        @Override
        public int getCurrentIndex() {
            return pageForY(zoom);
        }

        @Override
        public int getPageCount() {
            return indexForX(zoom);
        }

        @Override
        public int getMaxIndex() {
            return columnForX(zoom);
        }

        @Override
        public int indexForX(float x) {
            // The margin is zero once the page is wider than fit-width, otherwise half the
            // leftover width: a 1080 px view and a 900 px page give 90.
            return canScrollBy(x) ? 0 : (getViewWidth() - pageForY(x)) / 2;
        }

        @Override
        public int pageForY(float y) {
            return renderer.page == null ? 0 : (int) renderer.page.rect.toScaledRectF(y).width();
        }

        @Override
        public int columnForX(float x) {
            return renderer.page == null ? 0 : (int) renderer.page.rect.toScaledRectF(x).height();
        }

        @Override
        public float getScale() {
            return heightScale;
        }

        @Override
        public boolean isZoomed() {
            return renderer.page.isRightHalf();
        }

        @Override
        public boolean isLoaded() {
            // Reads the view's shared zoomedIn flag, not a per-box value.
            return zoomedIn;
        }

        @Override
        public boolean canFlingTo(float scale) {
            return true;
        }

        @Override
        public boolean canScrollBy(float scale) {
            // True only above a non-zero widthScale; a zero scale or a box whose scales were never
            // computed gives false.
            return scale != 0 && widthScale != 0 && scale > widthScale;
        }

        @Override
        public boolean isAnimating() {
            return renderer.page.isLeftHalf();
        }

        @Override
        public void stopAnimation() {
            renderer.refresh();
        }

        @Override
        public void invalidate() {
            heightScale = 0.f;
            float viewHeight = getViewHeight();
            float viewWidth = getViewWidth();

            if (renderer.page != null) {
                heightScale = (viewHeight / renderer.page.rect.height);
            }

            widthScale = viewWidth / pageForY(1);

            // Fit-to-height is capped at fit-to-width, and in landscape set equal to it: a 1080 x
            // 1920 view and a 1000 x 1500 page give 1.28 and 1.08, so both become 1.08.
            if (heightScale > widthScale || viewHeight < viewWidth) {
                heightScale = widthScale;
            }
        }

        public void drawPage(Canvas canvas, float prevX, float scaledOffsetY, float scale, boolean syncTiles) {
            if (this.renderer.page != null && !(this.renderer.page instanceof CoverPage)) {
                this.renderer.drawPageContent(canvas, scale, prevX, scaledOffsetY, syncTiles);
                if (controller != null && this.renderer.isLoading(controller)) {
                    // The loader is centred on the box's width at the view's zoom, offset by the
                    // box's left x.
                    getNewspaperRenderView().showLoader(this.renderer.page.number,
                            (float) (getCurrentIndex()) / 2 + prevX,
                            this.renderer.isReady(),
                            this.renderer.getLoaderProgress(controller));
                }

                int tileSize = this.renderer.getTileSize(scale);
                this.renderer.drawTiles(canvas, prevX, scaledOffsetY, tileSize, tileSize, true);
            }
        }

        public static void setPage(SinglePageBox displayBox, Page page, boolean force) {
            if (force || displayBox.renderer.page != page) {
                displayBox.renderer.assignPage(page);
                displayBox.invalidate();
                // Tiles are requested for the view's full area, aligned to the tile grid, at the
                // box's fitted scale; assigning a null page requests none.
                Rect rect = displayBox.getOuter().alignRectToTiles(new Rect(0, 0, displayBox.getOuter().getViewWidth(), displayBox.getOuter().getViewHeight()));
                if (displayBox.renderer.page != null) {

                    displayBox.renderer.requestTiles(new TileRequest(displayBox.renderer.page.number, rect,
                            displayBox.getMinScale(displayBox.getOuter().zoomedIn)));
                }
            }
        }

        /**
         * Lets the static setPage reach the enclosing view.
         */
        private SinglePageNewspaperView getOuter() {
            return SinglePageNewspaperView.this;
        }
    }
}
