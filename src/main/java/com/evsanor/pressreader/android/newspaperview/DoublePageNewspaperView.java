/*
 * Displays a newspaper issue two pages at a time, as a spread, and tracks three spreads: the one
 * on screen (displayBox) and the neighbouring previous and next spreads (siblingPrevBox,
 * siblingNextBox). setCurrentPage picks the page pair for the displayed spread, derives zoom and
 * horizontal offset from it, then fills the siblings through setLoading and setPageBusy. While
 * scrolling, applyScroll rotates the three box references once the offset passes a threshold, so a
 * sibling becomes the displayed spread and the emptied slot is refilled. Taps, double taps and
 * long presses are turned from screen coordinates into coordinates on the left or right page of
 * the displayed spread. The fit-width choice is stored in user preferences under a key built from
 * the issue cid, and each layout pass reads it back.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import issue.layout.CoverPage;
import issue.layout.Page;
import issue.layout.PageRect;
import app.navigation.BaseRouter;
import device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class DoublePageNewspaperView extends BaseRenderView {

    /**
     * Horizontal offset used when a spread holds a single edge page, that is the first page in
     * left-to-right mode or the last page in right-to-left mode. It is also the drag border for
     * that case: the side margin plus PAGE_GAP.
     */
    public static final float spreadGap = NewspaperView.getSideMargin() + PAGE_GAP;

    /**
     * Tolerance of 5 density-independent pixels, converted to pixels, that widens the tap and drag
     * borders around the spread. For example, a density of 2 gives 10 px.
     */
    public static final float touchMargin = DeviceUtils.density * 5.0F;

    /**
     * Gutter shadow drawn over the seam between the two pages. The constructor loads it once and
     * sets its alpha to 180 of 255, so it stays partly transparent.
     */
    public final Drawable shadow;

    /** Whether the gutter shadow is drawn between the two pages of a spread. */
    public boolean spreadShadowEnabled = true;

    /**
     * The spread now on screen. applyScroll swaps this reference with a sibling's, so the object
     * behind the field changes during scrolling, and onSizeChanged replaces all three boxes.
     */
    public SpreadBox displayBox;

    /**
     * The spread after the displayed one. onDraw draws it beside the displayed spread only while
     * its width at the current zoom is above zero.
     */
    public SpreadBox siblingNextBox;

    /**
     * The spread before the displayed one. It is drawn the same way as the next sibling and is
     * refilled by setPageBusy.
     */
    public SpreadBox siblingPrevBox;

    /**
     * Loads the shadow, installs the gesture detectors and touch listener, and then creates three
     * empty boxes, so onDraw returns early until setCurrentPage fills displayBox.
     */
    public DoublePageNewspaperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.shadow = getResources().getDrawable(R.drawable.spread_shadow);
        this.shadow.setAlpha(180);
        onScaleSettled();
        onSizeChanged();
    }

    /**
     * Each call builds a new tap/double-tap detector, a new scale detector and a new touch
     * listener, replacing any earlier ones.
     */
    @Override
    public final void onScaleSettled()
    {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event)
            {
                // With no current page there is nothing to hit-test, so the tap is left unhandled.
                if (DoublePageNewspaperView.this.currentPage == null)
                {
                    return false;
                }

                float x = event.getX();
                // A tap left of the centering margin (getPageCount) minus touchMargin turns back
                // one spread. This is skipped when only the right slot of the displayed spread is
                // filled. Example: margin 100 and touchMargin 10 mean any x below 90 goes back.
                if (!DoublePageNewspaperView.this.displayBox.isAnimating() && x < DoublePageNewspaperView.this.displayBox.getPageCount() - touchMargin)
                {
                    // A running view animation is cancelled before navigating, so it does not keep
                    // playing over the new spread.
                    Animation a = DoublePageNewspaperView.this.getAnimation();
                    if ((a != null) && (!a.hasEnded()))
                    {
                        a.cancel();
                    }
                    DoublePageNewspaperView.this.goToPreviousPage(0);
                    return false;
                }

                // The forward border is the spread width plus its left edge plus touchMargin. The
                // left edge is spreadGap when only the right slot is filled and the centering
                // margin otherwise. This is skipped when only the left slot is filled. Example:
                // width 600, margin 100 and touchMargin 10 mean x above 710 goes forward.
                if (!(DoublePageNewspaperView.this.displayBox.isZoomed()) && x > DoublePageNewspaperView.this.displayBox.getCurrentIndex() + (DoublePageNewspaperView.this.displayBox.isAnimating() ? spreadGap : DoublePageNewspaperView.this.displayBox.getPageCount()) + touchMargin)
                {
                    Animation a = DoublePageNewspaperView.this.getAnimation();
                    if ((a != null) && (!a.hasEnded()))
                    {
                        a.cancel();
                    }
                    DoublePageNewspaperView.this.goToNextPage(0);
                    return false;
                }

                // The left page is the reference column, with the right page as the fallback. If
                // neither holds a page with a rect, the tap is dropped.
                DisplayBoxItem column = DoublePageNewspaperView.this.displayBox.leftPage;
                if (column.page == null)
                {
                    column = DoublePageNewspaperView.this.displayBox.rightPage;
                }

                if ((column.page == null) || (column.page.rect == null))
                {
                    return false;
                }

                boolean isLandscape = true;
                // Raw screen x is made relative to the spread's left edge. leftColumnWidth is the
                // reference page's width at the current zoom and marks where the right page
                // begins.
                x = event.getRawX() - DoublePageNewspaperView.this.offsetX;
                float leftColumnWidth = column.page.rect.width * DoublePageNewspaperView.this.zoom;
                DisplayBoxItem target = DoublePageNewspaperView.this.displayBox.rightPage;
                // With a right page present and x past the left column, the tap belongs to the
                // right page, and x is made relative to that page.
                if ((target.page != null) && (x > leftColumnWidth))
                {
                    x -= leftColumnWidth;
                    isLandscape = true;
                }
                else
                {
                    // When only one slot is filled, isLandscape becomes false if x lies outside
                    // the scaled page rect. The y passed is the rect's own top, so only x decides
                    // the RectF.contains test.
                    Page left = DoublePageNewspaperView.this.displayBox.leftPage.page;
                    if ((left == null) || (target.page == null))
                    {
                        RectF leftPage = (left != null ? left.rect : target.page.rect).toScaledRectF(DoublePageNewspaperView.this.zoom);
                        if ((DoublePageNewspaperView.this.displayBox.leftPage.page != null) && (!leftPage.contains(x, leftPage.top)))
                        {
                            isLandscape = false;
                        }
                        // This second check shifts x by the left column width and the spread width
                        // before testing it against the same rect.
                        if ((DoublePageNewspaperView.this.displayBox.rightPage.page != null) && (!leftPage.contains(x - leftColumnWidth + DoublePageNewspaperView.this.displayBox.getCurrentIndex(), leftPage.top)))
                        {
                            isLandscape = false;
                        }
                    }
                    target = column;
                }

                // The rect starts as all zeros, so when the condition below is false, wnd.top adds
                // nothing and dy is measured from the screen top.
                Rect wnd = new Rect();
                // The visible frame is only taken into account while the status bar is shown
                if ((BaseRouter.getActivity(DoublePageNewspaperView.this.getContext()).getWindow().getDecorView().getSystemUiVisibility() & 0x400) == 0)
                {
                    BaseRouter.getActivity(DoublePageNewspaperView.this.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(wnd);
                }
                float dy = event.getRawY() - wnd.top - DoublePageNewspaperView.this.getPaddingTop();

                // The y handed on is relative to the page top, found by removing the scroll
                // offsetY and the vertical centering offset. The user's tapBehavior preference
                // picks what the tap does.
                return DoublePageNewspaperView.this.handleTap((PageView) target, x, dy - DoublePageNewspaperView.this.offsetY - DoublePageNewspaperView.this.getPageVerticalCenter(DoublePageNewspaperView.this.currentPage, DoublePageNewspaperView.this.zoom), AppContainer.peekInstance().getUserPreferences().tapBehavior, isLandscape);
            }

            @Override
            public final boolean onDoubleTap(MotionEvent event)
            {
                // Only taps inside the horizontal span accepted by canFlingTo are handled. The
                // vertical centering offset is taken from the raw y so that zoomAt gets a point in
                // spread space.
                float dy = DoublePageNewspaperView.this.getPageVerticalCenter(DoublePageNewspaperView.this.currentPage, DoublePageNewspaperView.this.zoom);

                if (!DoublePageNewspaperView.this.displayBox.canFlingTo(event.getX()))
                {
                    return false;
                }

                // touchUpdate runs before the zoom change. Taps at or above the top padding then
                // do nothing.
                DoublePageNewspaperView.this.touchUpdate();

                if (event.getRawY() > DoublePageNewspaperView.this.getPaddingTop())
                {
                    // If there is content, the double tap zooms around the tapped point. Otherwise
                    // a dialog is shown and the gesture is not consumed.
                    if (DoublePageNewspaperView.this.hasContent())
                    {
                        return zoomAt(DoublePageNewspaperView.this.displayBox, DoublePageNewspaperView.this.zoomedIn, null, event.getRawX(), event.getRawY() - dy, null);
                    }
                    else
                    {
                        DoublePageNewspaperView.this.showNoZoomsDialog();
                    }
                }

                return false;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });

        scaleDetector = new SafeScaleGestureDetector(getContext(), new ScaleListener());
        setOnTouchListener(new TouchListener());
    }

    /**
     * Replaces the three boxes with empty ones. Nothing is drawn until setCurrentPage assigns
     * pages again.
     */
    @Override
    public final void onSizeChanged()
    {
        this.displayBox = new SpreadBox();
        this.siblingNextBox = new SpreadBox();
        this.siblingPrevBox = new SpreadBox();
    }

    /**
     * The three getters read the fields on every call, so callers always get the boxes as they
     * stand after any rotation in applyScroll.
     */
    @Override
    public ViewportController getDisplayBox() {
        return this.displayBox;
    }

    @Override
    public ViewportController getSiblingBoxNext()
    {
        return this.siblingNextBox;
    }

    @Override
    public ViewportController getSiblingBoxPrev()
    {
        return this.siblingPrevBox;
    }

    /**
     * Fills siblingNextBox with the spread after the current page. If the next box is the same
     * object as the displayed box, a fresh box is made first, so filling it cannot overwrite the
     * spread on screen.
     */
    @Override
    public final void setLoading(boolean force)
    {
        if (this.siblingNextBox == this.displayBox)
        {
            this.siblingNextBox = new SpreadBox();
        }

        Page forward = this.currentPage;
        if ((forward != null) && (forward.getNext() != null) && (!forward.isLast()))
        {
            // In right-to-left mode, the next spread is the two following pages. From page number
            // 2 it is only the following page.
            if (rightToLeft)
            {
                if (forward.number == 2)
                {
                    SpreadBox.setPages(this.siblingNextBox, forward.getNext(), null, force);
                }
                else
                {
                    SpreadBox.setPages(this.siblingNextBox, forward.getNext(), forward.getNext().getNext(), force);
                }
            }
            else
            {
                // In left-to-right mode, a first page that is not a CoverPage sits alone on the
                // right side of its spread, so the next spread starts at the very next page.
                if ((forward.isFirst()) && (!(forward instanceof CoverPage)))
                {
                    SpreadBox.setPages(this.siblingNextBox, forward.getNext(), forward.getNext().getNext(), force);
                    return;
                }

                // Otherwise the current page is the left half of a pair, so the next spread starts
                // two pages on. When that page is the final one, its partner is getPageNPlus1. If
                // there is no page two ahead, the box is left as it is.
                Page left = forward.getNext().getNext();
                if (left != null)
                {
                    Page right = left.getNext() == null ? getPageNPlus1() : left.getNext();

                    SpreadBox.setPages(this.siblingNextBox, left, right, force);
                }
            }
            return;
        }

        // There is no current page, no next page, or the current page is the last, so the next
        // spread becomes empty.
        this.siblingNextBox = new SpreadBox();
    }

    /**
     * Fills siblingPrevBox with the spread before the current page. It first separates the box
     * from displayBox, in the same way setLoading does for the next box.
     */
    @Override
    public final void setPageBusy(boolean force)
    {
        if (this.siblingPrevBox == this.displayBox)
        {
            this.siblingPrevBox = new SpreadBox();
        }

        // The previous spread is empty when there is no current page, when the current page is
        // first, or in right-to-left mode when there is no page two back.
        if ((this.currentPage == null) || (this.currentPage.isFirst()) || ((rightToLeft) && (this.currentPage.getPrevious().getPrevious() == null)))
        {
            this.siblingPrevBox = new SpreadBox();
        }
        else
        {
            if (rightToLeft)
            {
                // In right-to-left mode, a last page stands alone, so the previous pair is the two
                // pages just before it. Otherwise the previous pair sits two and three pages back.
                if (this.currentPage.isLast())
                {
                    SpreadBox.setPages(this.siblingPrevBox, this.currentPage.getPrevious().getPrevious(), this.currentPage.getPrevious(), force);
                }
                else
                {
                    SpreadBox.setPages(this.siblingPrevBox, this.currentPage.getPrevious().getPrevious().getPrevious(), this.currentPage.getPrevious().getPrevious(), force);
                }
                return;
            }
            // In left-to-right mode, from page number 2 the previous spread is the opening spread,
            // getPage0 plus the first page, matching what setCurrentPage builds for a first page.
            if (this.currentPage.number == 2)
            {
                SpreadBox.setPages(this.siblingPrevBox, getPage0(), this.currentPage.getPrevious(), force);
            }
            else
            {
                SpreadBox.setPages(this.siblingPrevBox, this.currentPage.getPrevious().getPrevious(), this.currentPage.getPrevious(), force);
            }
        }
    }

    @Override
    public final boolean isSinglePage()
    {
        return false;
    }

    /**
     * Releases the displayed spread's pages before the base class resets its own state.
     */
    @Override
    public final void reset()
    {
        if (this.displayBox != null)
        {
            this.displayBox.releasePages();
        }
        super.reset();
    }

    /**
     * Persists the zoom mode per issue, and isFitWidthEnabled reads it back under the same key. A
     * current page must be set, because its issue supplies the key.
     */
    @Override
    public final void onZoomStateChanged(boolean zoomedIn)
    {
        String key = String.format("Newspaperview_fitwidth_%s", new Object[] { this.currentPage.issue.getCid() });
        AppContainer.peekInstance().getUserPreferences().preferences.edit().putBoolean(key, zoomedIn).apply();
    }

    /**
     * Called during scrolling. It returns true only when it rotated the spreads, and false after
     * any clamping. While a scale gesture is active it does nothing.
     */
    @Override
    public final boolean applyScroll()
    {
        if (this.scaling)
        {
            return false;
        }

        // When scrolling right past the left side with a previous spread of nonzero width, the
        // switch happens once offsetX reaches half the previous spread's width at its minimum
        // scale plus the centering margin. Example: width 800 and margin 100 switch at 500.
        if ((this.offsetX > 0.0F) && (this.scrollDeltaX > 0.0F) && (this.siblingPrevBox.getCurrentIndex() > 0))
        {
            float boxX = this.offsetX;
            int halfPage = this.siblingPrevBox.pageForY(this.siblingPrevBox.getMinScale(this.zoomedIn)) / 2;
            if (boxX >= halfPage + this.displayBox.getPageCount())
            {
                Page prevPage;
                // The new current page is the right slot in right-to-left mode and the left slot
                // otherwise, falling back to the other slot when it is empty.
                if (rightToLeft)
                {
                    prevPage = this.siblingPrevBox.rightPage.page == null ? this.siblingPrevBox.leftPage.page : this.siblingPrevBox.rightPage.page;
                }
                else
                {
                    prevPage = this.siblingPrevBox.leftPage.page == null ? this.siblingPrevBox.rightPage.page : this.siblingPrevBox.leftPage.page;
                }

                this.currentPage = prevPage;
                // Rotation order matters. The old next box releases its pages, displayed becomes
                // next and previous becomes displayed. At that point siblingPrevBox still equals
                // displayBox, so setPageBusy builds a fresh previous box instead of overwriting
                // the one on screen.
                this.siblingNextBox.releasePages();
                this.siblingNextBox = this.displayBox;
                this.displayBox = this.siblingPrevBox;
                setPageBusy(false);

                // The offset drops by the new spread's width plus PAGE_GAP, so the content does
                // not jump. Example: offsetX 500, width 800 and a gap of 10 give -310.
                this.offsetX = this.offsetX - this.displayBox.pageForY(this.displayBox.getMinScale(this.zoomedIn)) - PAGE_GAP;
                this.offsetY = 0.0F;
                refreshLayout();
                return true;
            }
        }
        else if ((this.offsetX < 0.0F) && (this.scrollDeltaX < 0.0F) && (this.siblingNextBox.getCurrentIndex() > 0))
        {
            float boxX = Math.abs(this.offsetX);
            int nextPageThreshold;
            // In fit-to-width mode the threshold is the displayed width minus twice the next box's
            // centering margin. Otherwise it is half the displayed width minus that margin.
            // Example: width 800 and margin 100 give 300, so the spread switches once |offsetX|
            // exceeds 300.
            if (isFitToWidth())
            {
                nextPageThreshold = this.displayBox.getCurrentIndex() - this.siblingNextBox.indexForX(this.siblingNextBox.getMinScale(this.zoomedIn)) * 2;
            }
            else
            {
                nextPageThreshold = this.displayBox.getCurrentIndex() / 2 - this.siblingNextBox.getPageCount();
            }

            if (boxX > nextPageThreshold)
            {
                Page nextPage;
                if (rightToLeft)
                {
                    nextPage = this.siblingNextBox.rightPage.page == null ? this.siblingNextBox.leftPage.page : this.siblingNextBox.rightPage.page;
                }
                else
                {
                    // In left-to-right mode the new current page is always the next spread's left
                    // slot.
                    nextPage = this.siblingNextBox.leftPage.page;
                }

                this.currentPage = nextPage;
                // This is the mirror of the backward rotation. setLoading then sees siblingNextBox
                // equal to displayBox and makes a new next box.
                this.siblingPrevBox.releasePages();
                this.siblingPrevBox = this.displayBox;
                this.displayBox = this.siblingNextBox;

                setLoading(false);
                // Adding the old displayed width plus PAGE_GAP keeps the content in place.
                // Example: offsetX -350, width 800 and a gap of 10 give 460.
                this.offsetX = this.siblingPrevBox.getCurrentIndex() + this.offsetX + PAGE_GAP;
                this.offsetY = 0.0F;
                refreshLayout();
                return true;
            }
        }

        // In fit-to-width mode, when there is no switch, the offset is clamped. With only the
        // right slot filled, it cannot go above 0. With only the left slot filled and the page
        // wider than the view, it cannot go below viewWidth - contentWidth; for example, a view of
        // 1000 and content of 1500 pin it at -500. Each clamp also starts the overscroll effect.
        if (isFitToWidth())
        {
            if ((this.displayBox.isAnimating()) && (this.offsetX >= 0.0F))
            {
                startOverscrollTop();
                this.offsetX = 0.0F;
            }

            if (this.displayBox.isZoomed())
            {
                float contentWidth = this.displayBox.leftPage.page.rect.toScaledRectF(this.zoom).width();
                if ((contentWidth > getViewWidth()) && (-this.offsetX + getViewWidth() > contentWidth))
                {
                    startOverscrollLeft();
                    this.offsetX = (getViewWidth() - contentWidth);
                }
            }

            return false;
        }


        // Outside fit-to-width mode, a spread with only the right slot filled cannot move right of
        // spreadGap.
        if (this.displayBox.isAnimating())
        {
            if (this.offsetX - spreadGap > 0.0F)
            {
                this.offsetX = DoublePageNewspaperView.spreadGap;
            }
        }
        else if (this.displayBox.isZoomed())
        {
            float maxOffsetX;
            if (rightToLeft)
            {
                maxOffsetX = getViewWidth() - this.displayBox.getCurrentIndex() - DoublePageNewspaperView.spreadGap;
            }
            else
            {
                maxOffsetX = this.displayBox.getPageCount();
            }

            if (this.offsetX - maxOffsetX < 0.0F)
            {
                this.offsetX = maxOffsetX;
            }
        }

        return false;
    }

    /**
     * Clears both page views and calls reset, which starts loading both pages, then invalidates
     * them. Pages and zoom must already be set.
     */
    public final void resetBoxes()
    {
        this.displayBox.leftPage.clear();
        this.displayBox.rightPage.clear();

        this.displayBox.reset();
        this.displayBox.invalidate();
    }

    /**
     * Re-reads the fit-width preference for the new current page, sets zoom to the box's minimum
     * scale for that mode, restarts loading and tells the listener about the page change. It runs
     * after each spread swap.
     */
    public final void refreshLayout()
    {
        this.zoomedIn = isFitWidthEnabled();
        this.zoom = this.displayBox.getMinScale(this.zoomedIn);

        resetBoxes();
        postInvalidate();

        if (getListener() != null)
        {
            ((NewspaperView.RenderViewListener) getListener()).onPageChanged(currentPage);
        }
    }

    /**
     * Returns false when there is no current page or when no value has been stored for the issue.
     */
    public final boolean isFitWidthEnabled()
    {
        if (this.currentPage != null)
        {
            String key = String.format("Newspaperview_fitwidth_%s", new Object[] { this.currentPage.issue.getCid() });
            return AppContainer.peekInstance().getUserPreferences().preferences.getBoolean(key, false);
        }
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // Loaders are hidden at the start of every frame, and drawPages shows them again for pages
        // that are still loading.
        getNewspaperRenderView().hideLoaders();

        if ((this.displayBox.leftPage.page == null) && (this.displayBox.rightPage.page == null))
        {
            return;
        }

        if (highlightedArticle == null)
        {
            this.highlightArticleEnabled = false;
        }

        // The displayed spread is drawn at the current zoom with cached tiles, and is centered
        // vertically by getPageVerticalCenter.
        float posY = getPageVerticalCenter(this.displayBox.getCurrentPage(), this.zoom);
        this.displayBox.drawPages(canvas, this.offsetX, this.offsetY + getPaddingTop() + posY, this.zoom, true);
        if ((!this.scaling) && (this.highlightArticleEnabled))
        {
            // The highlight defaults to the current page's origin and scale. When the article body
            // lies on the right page, heightFactor scales that page to the left page's on-screen
            // height, and its origin shifts past the left page's width.
            float left = this.offsetX + currentPage.rect.left * this.zoom;
            float top = this.offsetY + getPaddingTop();
            top += currentPage.rect.top * this.zoom;
            float heightFactor = this.zoom;
            if ((this.displayBox.rightPage != null) && (this.displayBox.rightPage.page != null) && (highlightedArticle != null) && (highlightedArticle.bodyRect.number == this.displayBox.rightPage.page.number))
            {
                PageRect rightRect = this.displayBox.rightPage.page.rect;
                heightFactor = currentPage.rect.height * this.zoom / rightRect.height;
                left = rightRect.left * heightFactor + (currentPage.rect.width * this.zoom + this.offsetX);
                top = this.displayBox.rightPage.page.rect.top * heightFactor + (this.offsetY + getPaddingTop());
            }

            drawArticleHighlight(canvas, left, top + posY, heightFactor);
        }

        // Siblings are drawn at their own minimum scale rather than the current zoom, without the
        // tile cache, and only when their width at the current zoom is above zero.
        if (this.siblingNextBox.getCurrentIndex() > 0)
        {
            posY = getPageVerticalCenter(this.siblingNextBox.getCurrentPage(), this.siblingNextBox.getMinScale(this.zoomedIn));
            this.siblingNextBox.drawPages(canvas, getSiblingNextX(), getPaddingTop() + posY, this.siblingNextBox.getMinScale(this.zoomedIn), false);
        }

        if (this.siblingPrevBox.getCurrentIndex() > 0)
        {
            posY = getPageVerticalCenter(this.siblingPrevBox.getCurrentPage(), this.siblingPrevBox.getMinScale(this.zoomedIn));
            this.siblingPrevBox.drawPages(canvas, getSiblingPrevX(), getPaddingTop() + posY, this.siblingPrevBox.getMinScale(this.zoomedIn), false);
        }

        // The base class draws after the spreads, so its output lands on top.
        super.onDraw(canvas);
    }

    /**
     * A null page is ignored. Otherwise the page is moved to the one that starts its spread, the
     * box pages, zoom and offset are set, and then loading starts.
     */
    @Override
    public void setCurrentPage(Page page, boolean force)
    {
        if (page == null)
        {
            return;
        }

        this.highlightedArticle = null;
        int number = page.number;
        // Round the page number down to an even value
        int index = number >> 1 << 1;
        // Odd page numbers use list position (number rounded down to even) minus one. For example,
        // number 5 gives index 4, then 3, so pages.get(3) is used. The first page in left-to-right
        // mode and the last page in right-to-left mode are kept as given.
        if (number != index)
        {
            if (rightToLeft)
            {
                if (!page.isLast())
                {
                    List<Page> pages = page.layout.getPages(false);
                    index--;
                    page = pages.get(index);
                }
            }
            else if (!page.isFirst())
            {
                List<Page> pages = page.layout.getPages(false);
                index--;
                page = pages.get(index);
            }
        }

        this.currentPage = page;
        if (page != null)
        {
            // Slot assignment: in right-to-left mode, the last page pairs with getPageNPlus1 and
            // any other page goes to the right of its previous page. In left-to-right mode, the
            // first page goes right of getPage0 and any other page goes left of its next page.
            if (rightToLeft)
            {
                if (page.isLast())
                {
                    SpreadBox.setPages(this.displayBox, page, getPageNPlus1(), force);
                }
                else
                {
                    SpreadBox.setPages(this.displayBox, page.getPrevious(), page, force);
                }
            }
            else if (page.isFirst())
            {
                SpreadBox.setPages(this.displayBox, getPage0(), page, force);
            }
            else
            {
                SpreadBox.setPages(this.displayBox, page, page.getNext(), force);
            }
        }

        this.zoomedIn = isFitWidthEnabled();
        this.zoom = this.displayBox.getMinScale(this.zoomedIn);
        // A single edge page is offset by spreadGap in left-to-right mode, or right-aligned at
        // viewWidth - spreadGap - width in right-to-left mode. Any other spread is centered; for
        // example, a view of 1000 and a width of 600 give 200.
        float pageCount = this.displayBox.getPageCount();
        this.offsetX = (rightToLeft ? this.currentPage.isLast() : this.currentPage.isFirst())
                ? (rightToLeft ? getViewWidth() - spreadGap - this.displayBox.getCurrentIndex() : spreadGap)
                : pageCount;
        this.offsetY = 0.0F;
        // Sibling spreads are only filled outside fit-to-width mode.
        if (!isFitToWidth())
        {
            setLoading(force);
            setPageBusy(force);
        }

        // resetBoxes runs after the pages, zoom and offset are set, so loading starts with the
        // final state.
        resetBoxes();
        postInvalidate();

        if (getListener() != null)
        {
            ((NewspaperView.RenderViewListener) getListener()).onPageChanged(page);
        }
    }

    /**
     * Returns one entry per filled page of the displayed spread. The vertical values are -offsetY
     * and viewHeight divided by the spread height, and zoom is reported both as zoom*100/density
     * and relative to the box's fit-height scale.
     */
    @Override
    public readingmap.ReadingMap.Entry[] getRenderViewReadingMapData()
    {
        readingmap.ReadingMap.Entry[] data;
        if ((this.displayBox.leftPage.page != null) && (this.displayBox.rightPage.page != null))
        {
            data = new readingmap.ReadingMap.Entry[2];
            // In fit-to-width mode the horizontal values come from offsetX against each page's
            // width. Example: a left width of 600, offsetX -200 and a view of 1000 give visible
            // shares of 0.4 on the left and 0.6 on the right.
            if (isFitToWidth())
            {
                float leftColW = this.displayBox.getLeftPageWidth();
                float rightColW = this.displayBox.getRightPageWidth();

                data[0] = new readingmap.ReadingMap.Entry(-this.offsetX / leftColW, -this.offsetY / this.displayBox.getMaxIndex(), (leftColW + this.offsetX) / leftColW, (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, Math.min(1.0F, Math.max(0.0F, leftColW + this.offsetX) / getViewWidth()), this.displayBox.leftPage.page.number);
                data[1] = new readingmap.ReadingMap.Entry(Math.max(0.0F, -(leftColW + this.offsetX) / rightColW), -this.offsetY / this.displayBox.getMaxIndex(), (getViewWidth() - leftColW - this.offsetX) / rightColW, (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, Math.min(1.0F, Math.max(0.0F, getViewWidth() - leftColW - this.offsetX) / getViewWidth()), this.displayBox.rightPage.page.number);

                // Entries with a visible share below 1e-5 are set to null, so the returned array
                // can hold nulls.
                if (data[0].visibleFraction < 1.0E-05F)
                {
                    data[0] = null;
                }

                if (data[1].visibleFraction < 1.0E-05F)
                {
                    data[1] = null;
                }
            }
            else
            {
                // Outside fit-to-width mode, each page is reported as fully spanned horizontally,
                // with a visible share of 0.5 each.
                data[0] = new readingmap.ReadingMap.Entry(0.0F, -this.offsetY / this.displayBox.getMaxIndex(), 1.0F, (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, 0.5F, this.displayBox.leftPage.page.number);
                data[1] = new readingmap.ReadingMap.Entry(0.0F, -this.offsetY / this.displayBox.getMaxIndex(), 1.0F, (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, 0.5F, this.displayBox.rightPage.page.number);
            }
        }
        else
        {
            data = new readingmap.ReadingMap.Entry[1];
            if (isFitToWidth())
            {
                // With one page filled, the horizontal values are measured against the whole
                // spread width, and the visible share is always 1.
                data[0] = new readingmap.ReadingMap.Entry(-this.offsetX / this.displayBox.getCurrentIndex(), -this.offsetY / this.displayBox.getMaxIndex(), (float) getViewWidth() / this.displayBox.getCurrentIndex(), (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, 1.0F, this.currentPage.number);
            }
            else
            {
                data[0] = new readingmap.ReadingMap.Entry(0.0F, -this.offsetY / this.displayBox.getMaxIndex(), 1.0F, (float) getViewHeight() / this.displayBox.getMaxIndex(), this.zoom * 100.0F / DeviceUtils.density, this.zoom / this.displayBox.scale, 1.0F, this.currentPage.number);
            }
        }

        return data;
    }

    /**
     * Acts only with a current page, an expired throttle, the view shown and no animation, for a
     * press inside canFlingTo's span and with a listener set.
     */
    @Override
    public final void onLongPressAt(MotionEvent event)
    {
        if ((this.currentPage != null) && (isThrottleExpired()) && (isShown()) && (isAnimationIdle()))
        {
            float posY = getPageVerticalCenter(this.currentPage, this.zoom);
            if (!this.displayBox.canFlingTo(event.getX()))
            {
                return;
            }
            if (getListener() != null)
            {
                float x = event.getRawX() - this.offsetX;
                Page column = this.displayBox.leftPage.page;
                if (column == null)
                {
                    column = this.currentPage;
                }
                // Screen offsets are divided by the page's scale to get page coordinates. For the
                // right page, the scale is multiplied by the left/right height ratio; for example,
                // zoom 2 with heights of 1000 and 800 gives 2.5.
                float scale = this.zoom;
                float leftColumnWidth = column.rect.width * scale;

                DisplayBoxItem right = this.displayBox.rightPage;
                if ((right.page != null) && (x > leftColumnWidth))
                {
                    x -= leftColumnWidth;
                    if (this.displayBox.leftPage.page != null)
                    {
                        scale = (float) this.displayBox.leftPage.page.rect.height / right.page.rect.height * scale;
                    }
                    column = right.page;
                }

                handlePageTap(event, column, x / scale, (event.getRawY() - getPaddingTop() - this.offsetY - posY) / scale);
            }
        }
    }

    /**
     * One spread of up to two page views. scale is the fit-height scale and fitWidth is the scale
     * at which the spread fills the view width. Both are recomputed in stopAnimation whenever
     * setPages changes the pages.
     */
    public final class SpreadBox implements ViewportController {

        public final PageView leftPage = DoublePageNewspaperView.this.createPageView();

        public final PageView rightPage = DoublePageNewspaperView.this.createPageView();

        public float scale;

        public float fitWidth;

        @Override
        public final void invalidate()
        {
            this.leftPage.invalidate();
            this.rightPage.invalidate();
        }

        /**
         * The left page is preferred, and the right page is returned when the left slot is empty.
         */
        public final Page getCurrentPage()
        {
            return this.leftPage.page == null ? this.rightPage.page : this.leftPage.page;
        }

        @Override
        public final float getOffset()
        {
            return this.fitWidth;
        }

        @Override
        public final DisplayBoxItem[] getColumns()
        {
            return new DisplayBoxItem[] { this.leftPage, this.rightPage };
        }

        /**
         * The spread's total width in pixels at the outer view's zoom.
         */
        @Override
        public final int getCurrentIndex()
        {
            return pageForY(DoublePageNewspaperView.this.zoom);
        }

        /**
         * Any position passes while the spread is wider than the fit-width scale allows. Otherwise
         * the position must fall between dragBorder - touchMargin and dragBorder + both page
         * widths + touchMargin.
         */
        @Override
        public final boolean canFlingTo(float position)
        {

            if ((canScrollBy(DoublePageNewspaperView.this.zoom)))
            {
                return true;
            }

            float dragBorder;
            // The border is the single-edge-page offset (right-aligned in right-to-left mode,
            // spreadGap otherwise) when the displayed spread holds one page on that side, and the
            // centering margin in all other cases.
            if (rightToLeft ? isZoomed() : isAnimating())
            {
                dragBorder = (rightToLeft) ? (DoublePageNewspaperView.this.getViewWidth() - DoublePageNewspaperView.spreadGap - DoublePageNewspaperView.this.displayBox.getCurrentIndex()) : DoublePageNewspaperView.spreadGap;
            }
            else
            {
                dragBorder = getPageCount();
            }
            if(position > (dragBorder - touchMargin)){
                float zoom = DoublePageNewspaperView.this.zoom;
                int itemLength = (int) (leftPage.page == null ? 0.0F : leftPage.page.rect.toScaledRectF(zoom).width());
                int rightItemLength = (int) (rightPage.page == null ? 0.0F : rightPage.page.rect.toScaledRectF(zoom).width());
                return position < itemLength + rightItemLength + dragBorder + touchMargin;
            }
            return false;
        }

        @Override
        public final float getScale()
        {
            return this.scale;
        }

        /**
         * The reference page's height at the current zoom, used by getRenderViewReadingMapData as
         * the spread height.
         */
        @Override
        public final int getMaxIndex()
        {
            return columnForX(DoublePageNewspaperView.this.zoom);
        }

        /**
         * The left margin that centers the spread at the current zoom, or 0 once the spread is
         * wider than the fit-width scale.
         */
        @Override
        public final int getPageCount()
        {

            return indexForX(DoublePageNewspaperView.this.zoom);
        }

        @Override
        public final float getMinScale(boolean zoomed)
        {
            return zoomed ? this.fitWidth : this.scale;
        }

        /**
         * Returns 0 for an empty box. Otherwise it returns the height of the reference page (the
         * left page, or the right if the left is empty) at the given scale, truncated to int.
         */
        @Override
        public final int columnForX(float scale)
        {
            if ((this.leftPage.page == null) && (this.rightPage.page == null))
            {
                return 0;
            }
            Page column = this.leftPage.page == null ? this.rightPage.page : this.leftPage.page;
            return (int)column.rect.toScaledRectF(scale).height();
        }

        /**
         * Returns 0 when the content scrolls instead of centering. Otherwise it returns half the
         * unused width; for example, a view of 1000 and a spread 600 wide give 200.
         */
        @Override
        public final int indexForX(float scale)
        {
            if (canScrollBy(scale))
            {
                return 0;
            }
            return (DoublePageNewspaperView.this.getViewWidth() - pageForY(scale)) / 2;
        }

        /**
         * The left page's width plus the right page's width, with the right page scaled to the
         * left page's height. When only the left slot is filled in left-to-right mode, otherPage
         * is the left page, so its width counts twice; for example, 500 gives 1000.
         */
        @Override
        public final int pageForY(float scale)
        {
            if ((this.leftPage.page == null) && (this.rightPage.page == null))
            {
                return 0;
            }
            Page basePage = this.leftPage.page == null ? this.rightPage.page : this.leftPage.page;
            float x = this.leftPage.page == null ? 0.0F : basePage.rect.toScaledRectF(scale).width();

            Page otherPage = this.rightPage.page == null ? this.leftPage.page : this.rightPage.page;
            float w = (rightToLeft && this.rightPage.page == null) ? 0 : otherPage.rect.toScaledRectF(scale * basePage.rect.height / otherPage.rect.height).width();
            return (int)(x + w);
        }

        /**
         * scale becomes the largest height-fit ratio of the filled pages, capped at fitWidth.
         * Example: a view height of 1200 and a page height of 1500 give 0.8. A spread width of
         * 2000 at scale 1 in a view 1000 wide gives a fitWidth of 0.5, so scale becomes 0.5.
         */
        @Override
        public final void stopAnimation()
        {
            this.scale = 0.0F;
            float h = DoublePageNewspaperView.this.getViewHeight();
            float w = DoublePageNewspaperView.this.getViewWidth();
            // Until the view has a size, scale stays 0 and fitWidth keeps its previous value.
            if ((h > 0.0F) && (w > 0.0F))
            {
                if (this.leftPage.page != null)
                {
                    this.scale = Math.max(this.scale, h / this.leftPage.page.rect.height);
                }
                if (this.rightPage.page != null)
                {
                    this.scale = Math.max(this.scale, h / this.rightPage.page.rect.height);
                }

                int cols = pageForY(1.0F);
                // When the left slot is empty, or the right slot is empty in right-to-left mode,
                // the width is doubled, so a lone page fits like one half of a spread.
                cols = this.leftPage.page == null || this.rightPage.page == null && rightToLeft ? cols * 2 : cols;

                this.fitWidth = (w / cols);
                if (this.scale > this.fitWidth)
                {
                    this.scale = this.fitWidth;
                }
            }
        }

        /**
         * True only when both values are nonzero and the scale exceeds the fit-width scale. Zero
         * means the scale has not been computed yet.
         */
        @Override
        public final boolean canScrollBy(float scale)
        {
            return (scale != 0.0D) && (this.fitWidth != 0.0D) && (scale > this.fitWidth);
        }

        /**
         * Reads the outer displayBox, not this box, and is true when only its left slot holds a
         * page.
         */
        @Override
        public final boolean isZoomed()
        {
            return (DoublePageNewspaperView.this.displayBox.leftPage.page != null) && (DoublePageNewspaperView.this.displayBox.rightPage.page == null);
        }

        /**
         * The reference height comes from the left page, or the right page when the left slot is
         * empty. The right page is drawn at a scale that matches that height and is placed after
         * the left page's width. For example, scale 0.5 with heights of 1000 and 800 draws the
         * right page at 0.625. CoverPage slots are not drawn.
         */
        public final void drawPages(Canvas canvas, float x, float y, float scale, boolean cached)
        {
            if ((this.leftPage.page == null) && (this.rightPage.page == null))
            {
                return;
            }

            PageRect leftPageRect = (this.leftPage.page == null ? this.rightPage.page : this.leftPage.page).rect;
            Page basePage = this.rightPage.page == null ? this.leftPage.page : this.rightPage.page;

            RectF pageRect = leftPageRect.toScaledRectF(scale);
            RectF rightPageRect = basePage.rect.toScaledRectF(scale);

            if (!(this.leftPage.page instanceof CoverPage))
            {
                this.leftPage.draw(canvas, scale, x, y, cached);
                if (this.leftPage.page != null)
                {
                    if (this.leftPage.isLoading(DoublePageNewspaperView.this.controller))
                    {
                        NewspaperRenderView pageView = getNewspaperRenderView();
                        Integer groupElementId = this.leftPage.page.number;
                        // Each loader is centered horizontally on its page and shows that page's
                        // load progress.
                        pageView.showLoader(groupElementId, x + getLeftPageWidth() / 2, this.leftPage.isReady(), this.leftPage.getLoaderProgress(DoublePageNewspaperView.this.controller));
                    }
                }
            }

            if (!(this.rightPage.page instanceof CoverPage))
            {
                float k = scale * pageRect.height() / rightPageRect.height();
                float dx = x + (this.leftPage.page == null ? 0.0F : pageRect.width());
                this.rightPage.draw(canvas, k, dx, y, cached);
                if (this.rightPage.page != null)
                {
                    if (this.rightPage.isLoading(DoublePageNewspaperView.this.controller))
                    {
                        NewspaperRenderView pageView = getNewspaperRenderView();
                        Integer groupElementId = this.rightPage.page.number;

                        float rightPageX = x + (this.leftPage.page == null ? 0.0F : pageRect.width());
                        pageView.showLoader(groupElementId, rightPageX + getRightPageWidth() / 2, this.rightPage.isReady(), this.rightPage.getLoaderProgress(DoublePageNewspaperView.this.controller));
                    }
                }
            }

            // The shadow is drawn only when it is enabled and both slots hold pages. It is
            // centered on the seam, spans 173*scale on each side, and runs from y down to the view
            // height minus y.
            if ((DoublePageNewspaperView.this.spreadShadowEnabled) && (this.leftPage.page != null))
            {
                if (this.rightPage.page != null)
                {
                    Drawable shadow = DoublePageNewspaperView.this.shadow;
                    float gutter = 173.0F * scale;
                    shadow.setBounds((int)(x + pageRect.width() - gutter), Math.round(y), (int)(x + pageRect.width() + gutter), DoublePageNewspaperView.this.getHeight() - Math.round(y));
                    shadow.draw(canvas);
                }
            }

            // Each page's overlays are drawn with the combined count of both pages, and the flag
            // tells the right page's overlays apart from the left page's.
            int left = this.leftPage.getOverlayCount(scale);
            int right = this.rightPage.getOverlayCount(scale);
            int total = left + right;

            if (left > 0)
            {
                this.leftPage.drawOverlays(canvas, x, y, left, total, false);
            }

            if (right > 0)
            {
                this.rightPage.drawOverlays(canvas, x, y, right, total, true);
            }
        }

        /**
         * Width at the outer zoom, or 0 for an empty slot.
         */
        public final float getLeftPageWidth()
        {
            if ((this.leftPage != null) && (this.leftPage.page != null))
            {
                return this.leftPage.page.rect.toScaledRectF(DoublePageNewspaperView.this.zoom).width();
            }
            return 0.0F;
        }

        /**
         * When both slots are filled, the width is taken after scaling the right page to the left
         * page's height, matching drawPages. Otherwise it is the plain width at zoom, or 0 for an
         * empty slot.
         */
        public final float getRightPageWidth()
        {
            if ((this.rightPage != null) && (this.rightPage.page != null))
            {
                if ((this.leftPage != null) && (this.leftPage.page != null))
                {
                    PageRect leftPageRect = this.leftPage.page.rect;
                    PageRect rightPageRect = this.rightPage.page.rect;
                    return rightPageRect.toScaledRectF(DoublePageNewspaperView.this.zoom * leftPageRect.height / rightPageRect.height).width();
                }
                return this.rightPage.page.rect.toScaledRectF(DoublePageNewspaperView.this.zoom).width();
            }
            return 0.0F;
        }

        /**
         * Reports the outer view's zoomedIn flag, whatever this box holds.
         */
        @Override
        public final boolean isLoaded()
        {
            return DoublePageNewspaperView.this.zoomedIn;
        }

        @Override
        public final boolean isAnimating()
        {
            return (DoublePageNewspaperView.this.displayBox.leftPage.page == null) && (DoublePageNewspaperView.this.displayBox.rightPage.page != null);
        }

        public final void releasePages()
        {
            this.leftPage.release();
            this.rightPage.release();
        }

        /**
         * Does nothing when the same pages are already set and preloadFull is false. stopAnimation
         * runs before getMinScale, so the tile requests use the scale for the new pages. Tiles are
         * requested for a rect half the view wide and the full view high, aligned to the tile
         * grid.
         */
        public static void setPages(SpreadBox box, Page leftPage, Page rightPage, boolean preloadFull) {
            if (preloadFull || (box.leftPage.page != leftPage) || (box.rightPage.page != rightPage)) {
                box.leftPage.setPage(leftPage);
                box.rightPage.setPage(rightPage);

                box.stopAnimation();

                Rect baseTileRect = box.outer().alignRectToTiles(new Rect(0, 0, box.outer().getViewWidth() / 2, box.outer().getViewHeight()));

                if (box.leftPage.page != null) {
                    box.leftPage.requestTiles(new TileRequest(box.leftPage.page.number, baseTileRect, box.getMinScale(box.outer().zoomedIn)));
                }

                if (box.rightPage.page != null) {
                    box.rightPage.requestTiles(new TileRequest(box.rightPage.page.number, baseTileRect, box.getMinScale(box.outer().zoomedIn)));
                }
            }
        }

        private DoublePageNewspaperView outer()
        {
            return DoublePageNewspaperView.this;
        }

        /**
         * Starts loading both pages, each holding only a weak reference to the view. Both loads go
         * into the view's composite under its lock, and the composite is checked again inside the
         * lock. If it was disposed before or meanwhile, control falls through and both loads are
         * disposed at once.
         */
        @Override
        public final void reset()
        {
            io.reactivex.rxjava3.disposables.CompositeDisposable disposables = DoublePageNewspaperView.this.disposables;
            io.reactivex.rxjava3.disposables.Disposable[] loads = new io.reactivex.rxjava3.disposables.Disposable[2];
            loads[0] = this.leftPage.load(new WeakReference<>(DoublePageNewspaperView.this));
            int i = 0;
            loads[1] = this.rightPage.load(new WeakReference<>(DoublePageNewspaperView.this));
            // Register both loads, or dispose them right away once the container is already disposed
            if (!disposables.isDisposed())
            {
                synchronized (disposables)
                {
                    if (!disposables.isDisposed())
                    {
                        io.reactivex.rxjava3.disposables.CompositeDisposable resources = disposables;
                        if (resources == null)
                        {
                            resources = new io.reactivex.rxjava3.disposables.CompositeDisposable();
                            disposables.add(resources);
                        }
                        for (; i < 2; i++)
                        {
                            io.reactivex.rxjava3.disposables.Disposable load = loads[i];
                            Objects.requireNonNull(load, "A Disposable in the disposables array is null");
                            resources.add(load);
                        }
                        return;
                    }
                }
            }
            for (; i < 2; i++)
            {
                loads[i].dispose();
            }
        }

    }
}
