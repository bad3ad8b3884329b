/*
 * Draws one or two newspaper pages inside a scrollable, zoomable viewport and turns touch, pinch
 * and key input into movement of that viewport. The viewport is the shared state offsetX, offsetY
 * and zoom. Drags, flings, page turns and keyboard selection moves change it through scrollBy or
 * through animations that call scrollBy on each frame, zoom changes go through ZoomAnimation, and
 * most gestures end in snapToPage, which either turns the page or eases the view back into range.
 * Subclasses supply the geometry through getDisplayBox and the sibling boxes, and a PageView draws
 * each page: BitmapPageRenderer for page images from the issue archive, PdfPageRenderer for PDF
 * pages rendered into 256-pixel tiles through a debounced request queue. The throttle holds a
 * deadline until which touch and key input are ignored; zoom animations set it and clear it again
 * when they end.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import cache.CacheErrorHandler;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;
import com.evsanor.zubeteandroid.R;

import accounts.MultiConsumerAdapter;
import consumers.SearchResultConsumer;

import device.DeviceUtils;

import app.di4.AppContainer;

import account.ViewConsumerDispatcher;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import keys.KeyMapper;

import issue.layout.Article;
import issue.layout.ArticleLink;
import issue.layout.ArticleLayout;
import issue.layout.CoverPage;
import issue.layout.Page;
import issue.layout.PageRect;
import issue.layout.TextBlock;

import logging.Logger;

import app.navigation.BaseRouter;

import app.pdf.PdfDocumentController;

import readingmap.ReadingMap;

import app.render.RenderTaskAdapter;


import app.newspaper.ui.IdleTimeoutActivity;

import search.SearchErrorHandler;

import storage.SaveBitmapAction;

import tasks.EmptyAction;

import app.imageloader.PageBitmapRenderer;
import app.imageloader.TileGrid;
import app.imageloader.TileTask;
import app.imageloader.TileRangeIterator;

import app.ui.ConfigurationChangeCallbacks;
import app.ui.ManageActionHandler;
import app.ui.ViewLayoutUtils;

import app.account.ValueHolder;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class BaseRenderView extends View {

    /**
     * Drag distance in pixels past which snapToPage turns the page. snapToPage caps it at a
     * quarter of the view width, so at density 2 this is 400 px, but on a 1080-px-wide view the
     * threshold used is min(400, 270) = 270.
     */
    public static final int EDGE_THRESHOLD = (int) (200 * DeviceUtils.density);

    /**
     * Upper limit for pinch and key zoom. The product is cast to int before it becomes a float, so
     * at density 2.625 the limit is 26, not 26.25.
     */
    public static final float MAX_ZOOM = (int) (10 * DeviceUtils.density);

    /**
     * Pixels between neighbouring display boxes. Page-turn distances, sibling positions and
     * FlingAnimation's page pitch all add this gap.
     */
    public static final int PAGE_GAP = (int) (12 * DeviceUtils.density);

    /**
     * A single-thread scheduler shared by every instance. Each PdfPageRenderer subscribes its
     * tile-request source on it, so all those sources are set up on the same thread.
     */
    public static io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler renderScheduler = new io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler(Executors.newSingleThreadExecutor(), false, false);

    /**
     * Depth of the overscroll glow. GlowAnimation sets these to +100 or -100 and shrinks them
     * toward zero, and onDraw uses them to size the glow drawables.
     */
    public float glowOffsetX;
    public float glowOffsetY;

    /**
     * Horizontal position of the display box in view pixels. It is zero or negative once the
     * content has been scrolled left. scrollBy, the animations and restoreState write it, and hit
     * tests subtract it to get page coordinates.
     */
    public float offsetX;

    /**
     * Vertical position of the content. clampScrollY keeps it between 0 and the visible height
     * minus the scaled content height.
     */
    public float offsetY;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public boolean zoomedIn;
    public String searchText;
    public ViewListener listener;
    public ReadingMapListener readingMapListener;
    /**
     * Time of the last reading-map notification. touchUpdate uses it to send at most one
     * notification every 2 seconds.
     */
    public long lastPageTurnTime;
    public File pdfCacheDir;
    /**
     * Previous key press. onKeyDown compares it with the next press to detect a double press
     * within 250 ms. It is cleared while input is throttled.
     */
    public KeyEvent lastKeyEvent;
    public boolean pdfMode;
    public PdfDocumentController controller;
    /**
     * Updated on each touchUpdate. isAnimationIdle needs 600 ms without interaction.
     */
    public long lastInteractionTime;
    public Page currentPage;
    /**
     * Set when scaling starts. isAnimationIdle needs 600 ms since the last scale.
     */
    public long lastScaleTime;
    /**
     * True during a pinch and during zoom animations. While it is set, overscroll glows, search
     * highlights and PDF tile requests are skipped, and BitmapPageRenderer draws only its
     * low-resolution image while an animation runs.
     */
    public boolean scaling;

    /**
     * Scale from page units to view pixels. Page rects, badge bounds and block bounds are all
     * multiplied by it before being drawn or hit-tested.
     */
    public float zoom;

    public boolean rightToLeft;
    /**
     * The highlighted article is drawn only while this flag is set. Keyboard selection and
     * setHighlightCurrentArticle change both fields together.
     */
    public boolean highlightArticleEnabled;
    public Article highlightedArticle;
    /**
     * Overscroll flags. The listeners passed to animateParent raise them at the start of the
     * parent's glow animation and lower them at its end, and onDraw reads them.
     */
    public boolean overscrollTop;
    public boolean overscrollBottom;
    public boolean overscrollLeft;
    public boolean overscrollRight;
    /**
     * Last scroll step from scrollBy. Its sign tells snapToPage which way the user dragged.
     * Comparing the two axes decides whether an overscroll glow is shown.
     */
    public float scrollDeltaX;
    public float scrollDeltaY;
    public final Paint backgroundPaint = new Paint();
    /**
     * Bitmap filtering smooths the low-resolution page image when it is stretched under missing
     * tiles.
     */
    public final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint textPaint = new Paint();
    public final Paint watermarkPaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public final Paint selectionPaint = new Paint();
    public final Paint scrimPaint = new Paint();
    /**
     * False between startAnimation and the animation's end or clearAnimation. PdfPageRenderer
     * requests sharp tiles only while it is true.
     */
    public boolean animationEnded = true;
    public int backgroundColor = Color.WHITE;
    public int placeholderColor = Color.LTGRAY;
    public Paint placeholderPaint = new Paint();
    /**
     * Pending background saves of rendered pages. cacheBitmap trims the list to at most six
     * entries, and every access synchronizes on the list itself.
     */
    public final ArrayList<CacheEntry> cacheEntries = new ArrayList<>();
    /**
     * Registered on attach and unregistered on detach. When the system asks to trim memory, it
     * drops pending work and pending page saves.
     */
    public final ConfigurationChangeCallbacks configCallbacks = new ConfigurationChangeCallbacks() {
        @Override
        public void onTrimMemory(int level) {
            cancelPendingWork();
            clearBitmapCache();
        }
    };
    /**
     * Deadline until which touch scrolling and key input are ignored (see isThrottleExpired).
     */
    public final Throttle throttle = new Throttle();
    /**
     * Work tied to the view. cancelPendingWork clears it on reset, detach and memory trim.
     */
    public io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    public final Drawable edgeDrawable;
    public final Drawable glowDrawable;
    /**
     * Built from the configured watermark settings. renderTile draws its buildUrl result as the
     * watermark text on PDF pages.
     */
    public ServiceUrlBuilder searchTextRenderer;

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable, including in touch mode, so onKeyDown receives key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        edgeDrawable = getResources().getDrawable(R.drawable.overscroll_edge);
        glowDrawable = getResources().getDrawable(R.drawable.overscroll_glow);

        // The highlight colour is read through the application container's context rather than the
        // view's context.
        highlightPaint.setColor(AppContainer.peekInstance().context.getResources().getColor(R.color.highlight_article));
        selectionPaint.setColor(backgroundColor);
        placeholderPaint.setColor(placeholderColor);
        scrimPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        // Size in pixels of the watermark text. renderTile also uses it to push the first
        // watermark row down from the top edge.
        textPaint.setTextSize(50.0F);
        // Alpha 3 of 255, so the watermark layer blended on top of the page is nearly invisible.
        watermarkPaint.setAlpha(3);
        searchTextRenderer = new ServiceUrlBuilder(AppContainer.peekInstance().getAppConfiguration().watermark);

        // Page bitmaps are drawn with this paint. The matrices place them on whole pixel offsets
        // and scales, without antialiasing.
        backgroundPaint.setAntiAlias(false);
    }

    // Stores a copy of a rendered page in the background unless the file is already cached or queued
    public static void cacheBitmap(BaseRenderView view, Bitmap bitmap, File file) {
        // Only writes a file that is empty or missing; File.length() returns 0 for a missing file.
        // An existing cache file is never overwritten.
        if (file.length() <= 0L) {
            synchronized (view.cacheEntries) {
                // The duplicate check compares absolute paths without regard to case. A page
                // already queued for saving is not queued again.
                for (CacheEntry entry : view.cacheEntries) {
                    if (file.getAbsolutePath().equalsIgnoreCase(entry.file.getAbsolutePath())) {
                        return;
                    }
                }

                // Oldest entries are removed while more than five remain, so the list holds at
                // most six after the add below. Disposing an entry's task may stop a write that is
                // still running.
                while (view.cacheEntries.size() > 5) {
                    CacheEntry oldest = view.cacheEntries.remove(0);
                    try {
                        io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver task = oldest.task;
                        if (task != null) {
                            io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(task);
                        }
                        oldest.task = null;
                        oldest.file = null;
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }

                Bitmap copy;
                try {
                    // The page is copied as RGB_565, which uses half the memory of ARGB_8888. The
                    // save therefore works on its own bitmap, not the caller's, which the caller
                    // may recycle.
                    copy = bitmap.copy(Bitmap.Config.RGB_565, false);
                } catch (Throwable e) {
                    Logger.error(e);
                    // If the copy fails, for example from lack of memory, the page is not cached,
                    // and nothing is added to the list.
                    return;
                }
                if (copy == null) {
                    return;
                }

                CacheEntry entry = new CacheEntry();
                entry.file = file;
                SaveBitmapAction saveAction = new SaveBitmapAction(file, copy);
                // The file is written on the io scheduler. CompletableOnErrorComplete with
                // alwaysTrue turns any write error into completion, so the subscription always
                // ends normally.
                io.reactivex.rxjava3.core.Completable saveTask = new io.reactivex.rxjava3.internal.operators.completable.CompletableCreate(saveAction).subscribeOn(Schedulers.io());
                entry.task = (io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver) new io.reactivex.rxjava3.internal.operators.completable.CompletableOnErrorComplete(saveTask, io.reactivex.rxjava3.internal.functions.Functions.alwaysTrue()).subscribe(EmptyAction.INSTANCE, CacheErrorHandler.INSTANCE);
                view.cacheEntries.add(entry);
            }
        }
    }

    private File getPdfCacheDir() {
        // Resolved lazily from the controller's source on first use. If that throws, the field
        // stays null and the next call tries again. setController must have been called first.
        if (pdfCacheDir == null) {
            try {
                pdfCacheDir = controller.source.getSubdir("/pdfcache/");
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return pdfCacheDir;
    }

    /**
     * Hit-tests a tap on one page view in this order. On a double tap over a loaded page, badges
     * come first, then blocks; then comes the page's tap area, and a long press finally toggles
     * the toolbar. Items that isItemVisible rejects are skipped, and the first hit wins.
     */
    public final boolean handleTap(PageView pageView, float x, float y, boolean longPress, boolean doubleTap) {
        if (doubleTap && pageView.isLoaded()) {
            if (listener != null) {
                ConcurrentLinkedQueue<ArticleBadge> badges = pageView.badges;
                if (badges != null) {
                    for (final ArticleBadge badge : badges) {
                        if (!PageView.isItemVisible((IdleTimeoutActivity) BaseRouter.getActivity(getContext()), badge)) {
                            continue;
                        }
                        // A badge icon is centred horizontally on the badge's scaled right edge
                        // and sits just above its scaled top. Example: bounds.right 100, top 50,
                        // zoom 2, icon 40×30: the tap must fall in x 180–220 and y 70–100.
                        float scale = zoom;
                        Bitmap icon = badge.icon;
                        if (icon != null && x > badge.bounds.right * scale - icon.getWidth() / 2
                                && x < badge.bounds.right * scale + badge.icon.getWidth() / 2
                                && y > badge.bounds.top * scale - badge.icon.getHeight()
                                && y < badge.bounds.top * scale) {
                            listener.onBadgeClick((Article) badge.getTarget());
                            return true;
                        }
                    }
                }
            }

            if (listener != null) {
                ArrayList<PageBlock> blocks = pageView.blocks;
                if (blocks != null) {
                    for (final PageBlock block : blocks) {
                        if (!PageView.isItemVisible((IdleTimeoutActivity) BaseRouter.getActivity(getContext()), block)) {
                            continue;
                        }
                        float scale = zoom;
                        RectF bounds = block.bounds;
                        // Block bounds are in page units, so they are scaled by zoom before
                        // comparison. The bounds are exclusive on all four sides.
                        if (x > bounds.left * scale && x < bounds.right * scale && y > bounds.top * scale
                                && y < bounds.bottom * scale) {
                            listener.onBlockClick(block.target);
                            return true;
                        }
                    }
                }
            }
        }

        // Converts the tap into the coordinates that tapArea uses: adds the horizontal offset, the
        // vertical centring margin of the current page and the top padding.
        x += offsetX;
        y = getPageVerticalCenter(currentPage, zoom) + y + getPaddingTop();
        if (listener != null && pageView.tapArea.contains(x, y)) {
            PointF ptr = new PointF(x, y);
            listener.onPageTap(null, ptr, pageView.page.number);
            return true;
        }

        if (listener != null && longPress) {
            listener.onToggleToolbar();
            return true;
        }

        return false;
    }

    /**
     * True once the deadline has passed. It is also true when the deadline is more than 5 s in the
     * future: delay(600) blocks input for 600 ms, but delay(6000) blocks nothing. A deadline of 0
     * always counts as expired.
     */
    public final boolean isThrottleExpired() {
        return System.currentTimeMillis() >= throttle.until
                || Math.abs(System.currentTimeMillis() - throttle.until) > 5000L;
    }

    /**
     * Called by every scrollBy and every ZoomAnimation frame. The viewport listener hears every
     * call, while the reading-map listener hears at most one call per 2 seconds.
     */
    public final void touchUpdate() {
        lastInteractionTime = System.currentTimeMillis();
        if ((System.currentTimeMillis() - lastPageTurnTime) > 2000L) {
            if (readingMapListener != null) {
                readingMapListener.onReadingMapChanged();
            }
            lastPageTurnTime = System.currentTimeMillis();
        }

        if (listener != null) {
            listener.onViewportChanged();
        }
    }

    public void reset() {
        // Disposes pending work before dropping the keyboard highlight.
        cancelPendingWork();

        highlightedArticle = null;
    }

    /**
     * Reapplies a RenderState made by getRenderViewState. The saved page becomes current only if
     * no page view on screen already shows it. Offsets and zoom are restored only if the state was
     * saved in fit-to-width mode with a page and a display box.
     */
    public final void restoreState(final RenderState state) {
        if (state.page != null) {
            boolean pageOnScreen = false;
            for (final PageView view : getDisplayBox().getPageViews()) {
                if (view.page != null && state.page.number == view.page.number) {
                    pageOnScreen = true;
                    break;
                }
            }

            if (!pageOnScreen) {
                setCurrentPage(state.page);
            }

            if (state.fitToWidth && state.page != null && state.displayBox != null) {
                final ScaleTarget scaleTarget = new ScaleTarget();
                scaleTarget.x = state.offsetX;
                scaleTarget.y = state.offsetY;
                scaleTarget.zoom = state.zoom;

                if (state.page.layout.isRightToLeft()) {
                    // For right-to-left layouts, x is shifted by the change in view width, and the
                    // current offset is pulled back if it would show space past the box's end.
                    scaleTarget.x -= state.viewWidth - getViewWidth();
                    if (Math.abs(offsetX) + getViewWidth() > getDisplayBoxWidth()) {
                        offsetX = (getDisplayBoxWidth() - getViewWidth()) * -1.0F;
                    }
                }

                // For a right-hand page, when the view switched between single and double page
                // since saving, x is moved onto the other layout. Example: saved as single page
                // with offsetX -300 and box width 1000 gives x = -|(-300) - 1000| = -1300.
                if (state.page.isRightHand()) {
                    if (isSinglePage() != state.singlePage) {
                        if (state.singlePage) {
                            scaleTarget.x = Math.abs(state.offsetX - state.displayBoxWidth) * -1.0F;
                        }
                        else {
                            final PageView[] views = state.displayBox.getPageViews();
                            if (views[0] != null && views[0].page != null) {
                                scaleTarget.x = Math.abs(views[0].page.rect.width * state.zoom + state.offsetX) * -1.0F;
                            }
                            else {
                                scaleTarget.x = Math.abs(state.displayBoxWidth / 2.0F + state.offsetX) * -1.0F;
                            }
                        }
                    }
                }

                offsetX = scaleTarget.x;
                offsetY = scaleTarget.y;
                zoom = scaleTarget.zoom;

                // Keeps the viewport inside the box. Example: box 2000 wide, view 1080, offsetX
                // -1300: 1300 + 1080 > 2000, so offsetX becomes -920. A positive offset is not
                // clamped here.
                if (Math.abs(offsetX) + getViewWidth() > getDisplayBoxWidth()) {
                    offsetX = (getDisplayBoxWidth() - getViewWidth()) * -1.0F;
                }

                if (Math.abs(offsetY) + getViewHeight() > getDisplayBoxHeight()) {
                    offsetY = (getDisplayBoxHeight() - getViewHeight()) * -1.0F;
                }

                invalidate();
            }
        }
    }

    public final void saveZoom(float zoom) {
        // Stores a zoom per subclass and issue id. A positive zoom is kept only if it is at least
        // the box's fit zoom, and zoom <= 0 deletes the entry. With fit zoom 1.5: 1.2 is ignored,
        // 2.0 is stored, 0 clears.
        if (currentPage != null && (zoom <= 0.0F || !(zoom < getDisplayBox().getFitZoom()))) {
            SharedPreferences p = AppContainer.peekInstance().getUserPreferences().prefs;
            String key = "Zoom" + getClass().getName() + currentPage.layout.getIssue().getCid();
            if (zoom <= 0.0F) {
                p.edit().remove(key).apply();
            } else {
                p.edit().putFloat(key, zoom).apply();
            }
        }
    }

    public final boolean scrollBy(float dx, float dy) {
        // The single path for moving the viewport. It records the step, lets the subclass's
        // applyScroll and then clampScrollY correct the position, notifies listeners and redraws.
        // The return value is applyScroll's result; GestureListener stops treating the gesture as
        // a plain tap when it is true.
        offsetX += dx;
        offsetY += dy;
        scrollDeltaX = dx;
        scrollDeltaY = dy;
        boolean clamped = applyScroll();
        clampScrollY();
        touchUpdate();
        invalidate();
        return clamped;
    }

    public final boolean isPdfFeatureEnabled() {
        return AppContainer.peekInstance().getAppConfiguration().pdfConfig.enabled;
    }

    public final boolean goToNextPage(int velocityX) {
        // A next page is allowed while the PDF feature is on (a cover page follows the last page,
        // see getPageNPlus1) or while the current page or spread is not the last.
        if (currentPage != null
                && (isPdfFeatureEnabled() || (isSinglePage() ? !currentPage.isLast() : !currentPage.isLastSpread()))) {
            if (listener != null) {
                listener.onPageChangeStarted();
            }

            Animation anim = getAnimation();
            // Refuses while another animation is still running. The listener has already been told
            // a change started.
            if (anim != null && !anim.hasEnded()) {
                return false;
            }

            setLoading(false);

            // Distance to the next box. In fit-to-width it is the box width plus the gap when
            // expanded; otherwise it also takes out the box's current and resting left positions.
            // Example: offsetX -200, box 1000, expanded: shift 812, and FlingAnimation gets -812.
            float shift = offsetX;
            if (isFitToWidth()) {
                shift += getDisplayBox().getWidth() + (getDisplayBox().isExpanded() ? PAGE_GAP : 0);
            }
            else {
                shift += getViewWidth() + PAGE_GAP - getDisplayBox().getLeft()
                        - getDisplayBox().getLeftAt(getDisplayBox().getZoom(getDisplayBox().isExpanded()));
            }

            // A very fast fling (above 10000 px/s) passes its own velocity, so FlingAnimation can
            // skip several pages; otherwise the exact distance to the next box is used.
            setCurrentPageAnimated(Math.abs(velocityX) > 10000 ? velocityX : -shift);

            return true;
        }
        return false;
    }

    public final void showNoZoomsDialog() {
        final Activity activity = BaseRouter.getActivity(getContext());
        // Shown only while the activity is alive and not finishing.
        if (activity != null && !activity.isFinishing()) {
            final ValueHolder<Boolean> showNoZommedsDialogNow = new ValueHolder<>(Boolean.FALSE);

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle(R.string.dlg_title_tip);
            dialog.setMessage(R.string.dlg_no_zooms_available_yet);
            dialog.setPositiveButton(R.string.btn_ok, new PrAdBlockViewHolder(showNoZommedsDialogNow, activity));

            dialog.show();
        }
    }

    public final boolean goToPreviousPage(int velocityX) {
        // The previous page is allowed while the PDF feature is on (a cover page precedes the
        // first page) or while the current page is not the first.
        if (currentPage != null && (isPdfFeatureEnabled() || !currentPage.isFirst())) {
            if (listener != null) {
                listener.onPageChangeStarted();
            }

            Animation anim = getAnimation();
            if (anim != null && !anim.hasEnded()) {
                return false;
            }

            setPageBusy(false);

            // Mirror of goToNextPage: a positive distance that moves the content right, back to
            // the previous box.
            float shift = -offsetX;
            if (isFitToWidth()) {
                shift += getViewWidth() + (getDisplayBox().isExpanded() ? PAGE_GAP : 0);
            }
            else {
                shift += getDisplayBox().getLeftAt(getDisplayBox().getZoom(getDisplayBox().isExpanded()))
                        + (getDisplayBox().getLeft() + getDisplayBox().getWidth() + PAGE_GAP);
            }

            // The velocity replaces the distance when half of it, divided by zoom, exceeds that
            // distance. Example: velocity 3000, zoom 1.5, shift 812: 1000 > 812, so 3000 is passed
            // on.
            setCurrentPageAnimated(Math.abs(velocityX) / zoom / 2.0F > shift ? velocityX : shift);

            return true;
        }
        return false;
    }

    public final void clampScrollY() {
        // The visible height excludes the vertical centring margin. A page shorter than the view
        // is centred, and the margin is not scrollable.
        float visibleHeight = getViewHeight() - getPageVerticalCenter(currentPage, zoom);
        int contentHeight = getDisplayBox().getScaledHeight(zoom);
        float y = offsetY;
        // Content above its top position, or content shorter than the visible height, snaps to
        // offsetY 0. Example of the other bound: visible 1800 and content 2400 allow offsets down
        // to -600, so -700 becomes -600.
        if (!(y > 0.0F) && !(contentHeight < visibleHeight)) {
            if (y < visibleHeight - getDisplayBox().getScaledHeight(zoom)) {
                // The glow is shown only for a mostly vertical drag in fit-to-width mode while not
                // scaling.
                if (!scaling && Math.abs(scrollDeltaY) > Math.abs(scrollDeltaX) && isFitToWidth()) {
                    animateParent(new OverscrollBottomListener(this));
                }
                offsetY = visibleHeight - getDisplayBox().getScaledHeight(zoom);
            }
        }
        else {
            if (!scaling && Math.abs(scrollDeltaY) > Math.abs(scrollDeltaX) && isFitToWidth()) {
                animateParent(new OverscrollTopListener(this));
            }
            offsetY = 0.0F;
        }
    }

    public final void zoomToArticle(final Article article) {
        // Without PDF content there are no article zooms, so the user gets a dialog instead.
        if (!hasContent()) {
            showNoZoomsDialog();
            return;
        }

        if (article != null) {
            // Zooms around the article with no explicit direction, which lets zoomAt pick the
            // saved or fitted zoom and align to the article's text.
            zoomAt(getDisplayBox(), getDisplayBox().isExpanded(), article, 0.0F, 0.0F, null);
        }
    }

    public final boolean snapToPage(final ViewportController box, final ScrollRequest req) {
        // snapToArticle turns on alignment to the nearest article block, and skipPageTurn stops
        // page turns at the edges.
        final boolean highlightMode = req.snapToArticle;
        final boolean justFling = req.skipPageTurn;
        // x is how far the box has moved from its rest position. An edge page in paged mode rests
        // at getPageOffsetX; other boxes rest at their left.
        int x = (int) (offsetX - (isSingleEdge(box) ? getPageOffsetX(box) : box.getLeft()));

        if (!justFling) {
            // The edge threshold is at most a quarter of the view width, so narrow views need
            // shorter drags.
            int edgeThreshold = Math.min(EDGE_THRESHOLD, getViewWidth() / 4);
            if (isSingleEdge(box)) {
                x = (int) (getPageOffsetX(box) + x);
            }

            final float scrollDelta = scrollDeltaX;

            // A rightward drag whose box left edge moved past the threshold turns to the previous
            // page. If goToPreviousPage refuses, the view eases back instead.
            if (scrollDelta > 0.0F && x > edgeThreshold) {
                if (goToPreviousPage(0)) {
                    return true;
                }
            } else if (scrollDelta < 0.0F) {
                final int viewWidth = getViewWidth();
                final int right = box.getWidth() + x;

                // For a leftward drag, the gap opened at the right side is compared with the
                // threshold. Example: view 1080, left 0, box 1000, x -400: right edge 600, gap 480
                // > 270, so the next page is shown.
                if (viewWidth - (box.getLeft() * 2 + right) > edgeThreshold && goToNextPage(0)) {
                    return true;
                }
            }
        }

        Page visiblePage = null;
        PageRect excerpt = null;

        // Smart zoom: when the user preference is on and the view is fit-to-width, the view snaps
        // to the article block nearest to what is shown.
        if (currentPage != null && highlightMode && AppContainer.peekInstance().getUserPreferences().isSmartZoomEnabled()
                && isFitToWidth()) {
            visiblePage = getVisiblePage(box);
            final PointF offset = getPageOffset(visiblePage);
            if (visiblePage != null) {
                final float zoom = this.zoom;
                final float offsetX = offset.x;
                final float offsetY = offset.y;
                final ArrayList<PageRect> pageItems = new ArrayList<>();
                final List<Article> articles = visiblePage.articles;
                if (articles != null) {
                    for (final Article article : articles) {
                        ArrayList blocks = article.rects;
                        if (blocks != null && !blocks.isEmpty()) {
                            pageItems.addAll(blocks);
                        }
                    }
                }

                final PageRect nearest = visiblePage.findNearestBlock(this, pageItems, zoom, offsetX, offsetY);
                if (nearest != null) {
                    final Float velocity = req.velocityX;
                    // skip a block that lies behind the fling direction
                    if (velocity == null
                            || (!(velocity < 0.0F) || !(nearest.toRect().left < offset.x))
                            && (!(req.velocityX > 0.0F) || !(nearest.toRect().left > offset.x))) {
                        excerpt = nearest;
                    }
                } else {
                    excerpt = nearest;
                }
            }
        }

        // Horizontal correction from computeScrollDelta (toward the chosen block if any) and
        // vertical correction back into range.
        final float deltaX = computeScrollDelta(box, visiblePage, excerpt);
        final float deltaY = getAdjustmentY();

        // Below one pixel on both axes nothing is animated, but the view still redraws so tiles
        // can be requested at rest.
        if ((int) deltaX == 0 && (int) deltaY == 0) {
            invalidate();
            return false;
        }

        clearAnimation();

        final Animation a = new OffsetAnimation(deltaX, deltaY);
        // Aligning to a block takes 150 ms longer than a plain snap.
        a.setDuration(500 + (excerpt != null ? 150 : 0));
        a.setInterpolator(new DecelerateInterpolator());
        // Unless told to skip, input is ignored for the length of the animation, so a new drag
        // cannot fight it.
        if (!req.skipLoadingDelay) {
            setLoadingDelay(a.getDuration());
        }
        startAnimation(a);
        return true;
    }

    @Override
    public final void clearAnimation() {
        animationEnded = true;
        super.clearAnimation();
    }

    /**
     * Resting x of an edge page in paged mode. Left-to-right pages sit one spread gap from the
     * left. Right-to-left pages end one gap from the right: view 1080, gap 20, scaled width 500
     * gives 560.
     */
    public final float getPageOffsetX(final ViewportController box) {
        return rightToLeft
                ? getViewWidth() - DoublePageNewspaperView.spreadGap - box.getScaledWidth(box.getZoom(zoomedIn))
                : DoublePageNewspaperView.spreadGap;
    }

    /**
     * Resting left of the next or previous sibling box at that box's own zoom for the current
     * zoomed-in state.
     */
    public final int getSiblingOffset(final boolean next) {
        return next ? getSiblingBoxNext().getLeftAt(getSiblingBoxNext().getZoom(zoomedIn)) : getSiblingBoxPrev().getLeftAt(
                getSiblingBoxPrev().getZoom(zoomedIn));
    }

    /**
     * Idle means not scaling, at least 600 ms since the last scale and the last interaction, and
     * no running animation.
     */
    public final boolean isAnimationIdle() {
        return !scaling
                && (Math.abs(lastScaleTime - System.currentTimeMillis()) > 600L)
                && (Math.abs(lastInteractionTime - System.currentTimeMillis()) > 600L)
                && ((getAnimation() == null) || getAnimation().hasEnded());
    }

    public final boolean hasContent() {
        // Content exists in PDF mode, or when the current page has an issue and either PDF
        // rendering is supported or bit 0x20 of the issue's state flags is set.
        boolean isPdfAvailable = currentPage != null && currentPage.layout != null && currentPage.layout.getIssue() != null
                && (PdfDocument.isPDFSupported() || (currentPage.layout.getIssue().getStateFlags() & 0x20) != 0);

        return pdfMode || isPdfAvailable;
    }

    /**
     * Vertical correction that snapToPage animates. It uses the current page's height rather than
     * the display box's. Example: view height 1800, page 2000 at zoom 1, offsetY -300: the lowest
     * allowed offset is -200, so this returns 100.
     */
    public float getAdjustmentY() {
        if (currentPage == null) {
            return 0.0F;
        }

        final int height = getHeight() - getPaddingTop() - getPaddingBottom();

        if (offsetY > 0.0F) {
            return -offsetY;
        }
        else if (offsetY < height - currentPage.rect.height * zoom) {
            return height - currentPage.rect.height * zoom - offsetY;
        }

        return 0.0F;
    }

    public CoverPage getPage0() {
        // Virtual page 0 before the first page, built from the current page's layout and rect. The
        // PDF feature must be on and currentPage must be set; otherwise this returns null.
        if (isPdfFeatureEnabled()) {
            return new CoverPage(0, currentPage.layout, currentPage.rect);
        }
        return null;
    }

    public CoverPage getPageNPlus1() {
        // Virtual page after the last one, numbered page count + 1, under the same conditions as
        // getPage0.
        if (isPdfFeatureEnabled()) {
            return new CoverPage(currentPage.layout.getPages(false).size() + 1, currentPage.layout, currentPage.rect);
        }
        return null;
    }

    public RenderState getRenderViewState() {
        // Snapshot of the viewport for restoreState. It returns null without a display box,
        // although the view width is taken first.
        final RenderState renderViewState = new RenderState();
        renderViewState.offsetX = offsetX;
        renderViewState.offsetY = offsetY;
        renderViewState.zoom = zoom;
        renderViewState.fitToWidth = isFitToWidth();
        renderViewState.singlePage = isSinglePage();
        renderViewState.displayBoxWidth = getDisplayBoxWidth();
        renderViewState.displayBox = getDisplayBox();

        renderViewState.viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (renderViewState.displayBox == null) {
            return null;
        }
        final PageView[] views = renderViewState.displayBox.getPageViews();
        PageView pc = views[0];
        PageView ppc = views.length > 1 ? views[1] : null;
        Page mpage;

        // In double-page mode, an empty first slot means the second page is current. Otherwise the
        // page under the viewport is chosen.
        if (isSinglePage()) {
            mpage = pc.page;
        }
        else {
            mpage = pc.page;
            if (mpage == null && ppc != null) {
                mpage = ppc.page;
            }
            else if (ppc == null || ppc.page != null) {
                boolean isRightToLeft = mpage.layout.isRightToLeft();
                if (isFitToWidth()) {
                    // Fit-to-width picks the page under the viewport. Example: page 1000 wide at
                    // zoom 1, measured width 1080: offsetX -750 (past 730) picks the second page;
                    // -850 (past 820) also snaps the saved offset to -1000.
                    if (Math.abs(offsetX) >= pc.page.rect.width * zoom) {
                        mpage = ppc.page;
                    }
                    else if (Math.abs(offsetX) >= pc.page.rect.width * zoom - getMeasuredWidth() / 4.0F) {
                        if (Math.abs(offsetX) >= pc.page.rect.width * zoom - getMeasuredWidth() / 6.0F) {
                            renderViewState.offsetX = pc.page.rect.width * -1 * zoom;
                        }
                        mpage = ppc.page;
                    }
                    else {
                        mpage = pc.page;
                    }
                }
                else if (isRightToLeft) {
                    mpage = ppc.page;
                }
                else {
                    mpage = pc.page;
                }
            }
        }
        renderViewState.page = mpage;
        return renderViewState;
    }

    public float getSavedZoom() {
        final float density = DeviceUtils.density;
        final Page page = currentPage;
        // The default is the page's first zoom scale as a percentage times density, e.g. 150 at
        // density 2 gives 3.0. A positive stored zoom for this view class and issue replaces it.
        float savedZoom = density * page.zoomScales[0] / 100.0F;
        if (page != null) {
            final float stored = AppContainer.peekInstance().getUserPreferences().prefs.getFloat(
                    "Zoom" + getClass().getName() + currentPage.layout.getIssue().getCid(), savedZoom);
            if (stored > 0.0F) {
                savedZoom = stored;
            }
        }
        // The result is always at least 1.1 times the current zoom, so toggling always zooms in.
        // Example: stored 1.5 while at zoom 2 gives 2.2.
        return (double) savedZoom < zoom * 1.1 ? 1.1F * zoom : savedZoom;
    }

    public float getSiblingNextWidth() {
        // The next box's scaled width at its own zoom, or 0 when there is no next box or it is
        // empty.
        if (getSiblingBoxNext() != null && getSiblingBoxNext().getWidth() > 0) {
            return getSiblingBoxNext().getScaledWidth(getSiblingBoxNext().getZoom(zoomedIn));
        }
        return 0.0F;
    }

    public float getSiblingNextX() {
        // Left edge of the next box: the current box's right edge plus the gap. Example: offsetX
        // -100, scaled width 1000, gap 12 gives 912.
        if (getSiblingBoxNext() != null && getSiblingBoxNext().getWidth() > 0) {
            return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth(zoom);
        }
        return 0.0F;
    }

    public float getSiblingPrevX() {
        // Left edge of the previous box: the current offset minus the gap and that box's scaled
        // width.
        if (getSiblingBoxPrev() != null && getSiblingBoxPrev().getWidth() > 0) {
            return offsetX - PAGE_GAP - getSiblingBoxPrev().getScaledWidth(getSiblingBoxPrev().getZoom(zoomedIn));
        }
        return 0.0F;
    }

    public int getViewHeight() {
        // On phones before layout the measured size stands in for the size, and tablets always use
        // the laid-out size.
        int w = 0;
        if (!DeviceUtils.isTablet() && getWidth() == 0) {
            w = getMeasuredWidth();
        }
        else {
            w = getWidth();
        }

        int h = 0;
        if (!DeviceUtils.isTablet() && getHeight() == 0) {
            h = getMeasuredHeight();
        }
        else {
            h = getHeight();
        }

        final Configuration config = getResources().getConfiguration();
        // A size that contradicts the orientation (wider than tall in portrait, for example) is
        // discarded in favour of the display size.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && w < h || config.orientation == Configuration.ORIENTATION_PORTRAIT && w > h) {
            h = 0;
        }

        if (h == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            w = display.getWidth();
            h = display.getHeight();
        }

        // Reflection fallback for an empty display size. The min/max below ignores which value
        // went into w and which into h.
        if (h == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            try {
                Method getRawW = Display.class.getMethod("getRawWidth");
                Method getRawH = Display.class.getMethod("getRawHeight");
                w = (Integer) getRawH.invoke(display);
                h = (Integer) getRawW.invoke(display);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Landscape takes the shorter side as the height and portrait the longer. Example:
        // portrait 1080×1920 with 60 px top padding gives 1860.
        h = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(w, h) : Math.max(w, h);
        return h - getPaddingTop() - getPaddingBottom();
    }

    public int getViewWidth() {
        // Same sources as getViewHeight; each call queries the system again.
        int w = 0;
        if (!DeviceUtils.isTablet() && getWidth() == 0) {
            w = getMeasuredWidth();
        }
        else {
            w = getWidth();
        }

        int h = 0;
        if (!DeviceUtils.isTablet() && getHeight() == 0) {
            h = getMeasuredHeight();
        }
        else {
            h = getHeight();
        }

        final Configuration config = getResources().getConfiguration();
        // A phone in landscape that still reports a taller-than-wide size takes the height as its
        // width. A tablet falls back to the display size instead.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && w < h) {
            w = DeviceUtils.isTablet() ? 0 : h;
        }
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT && w > h) {
            w = 0;
        }

        if (w == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            w = display.getWidth();
            h = display.getHeight();
        }

        if (w == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            try {
                Method getRawW = Display.class.getMethod("getRawWidth");
                Method getRawH = Display.class.getMethod("getRawHeight");
                w = (Integer) getRawH.invoke(display);
                h = (Integer) getRawW.invoke(display);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Landscape takes the longer side as the width and portrait the shorter, minus horizontal
        // padding.
        w = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(w, h) : Math.min(w, h);
        return w - getPaddingLeft() - getPaddingRight();
    }

    public final void clearBitmapCache() {
        // Same lock as cacheBitmap. Every pending save is disposed and the list emptied, so it can
        // run on detach or memory trim at any time.
        synchronized (cacheEntries) {
            for (final CacheEntry entry : cacheEntries) {
                if (entry.task != null) {
                    io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(entry.task);
                }
                entry.task = null;
                entry.file = null;
            }
            cacheEntries.clear();
        }
    }

    public final PageView createPageView() {
        // The renderer type is fixed when the page view is created; a later setPdf affects only
        // new page views.
        return pdfMode ? new PdfPageRenderer() : new BitmapPageRenderer();
    }

    /**
     * Expands a pixel rectangle outward to the 256-pixel tile grid. Example: (300, 100, 700, 530)
     * becomes (256, 0, 768, 768). Left and top are clamped at 0; right and bottom are not.
     */
    public final Rect alignRectToTiles(final Rect tileContainer) {
        final Rect rect = new Rect();
        rect.left = Math.max(0, tileContainer.left / 256 * 256);
        rect.right = tileContainer.right / 256 * 256 + (tileContainer.right % 256 == 0 ? 0 : 256);
        rect.top = Math.max(0, tileContainer.top / 256 * 256);
        rect.bottom = tileContainer.bottom / 256 * 256 + (tileContainer.bottom % 256 == 0 ? 0 : 256);
        return rect;
    }

    public final void drawEdges(Canvas canvas, int left, int top, int right, int bottom) {
        // The layout params must be MarginLayoutParams, or the cast fails. Drawing starts above
        // the view by its top margin so the glow reaches the parent's edge.
        top -= ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
        glowDrawable.setBounds(left, top, right, bottom);
        // The bright edge line is the first 10 px of the glow area.
        edgeDrawable.setBounds(left, top, right, top + 10);

        glowDrawable.draw(canvas);
        edgeDrawable.draw(canvas);
    }

    public final void animateParent(final Animation.AnimationListener listener) {
        // The glow animation runs on the parent view. This view's glow offsets are set by
        // GlowAnimation's constructor and decay as it runs, and the listener toggles the
        // overscroll flag for its duration. The parent must be a View.
        final View v = (View) getParent();
        v.clearAnimation();
        Animation a = new GlowAnimation(scrollDeltaX, scrollDeltaY);
        a.setDuration(1000L);
        a.setInterpolator(new DecelerateInterpolator());
        a.setAnimationListener(listener);
        v.startAnimation(a);
    }

    public final void drawArticleHighlight(Canvas canvas, float x, float y, float scale) {
        // Fills the article's block rects and then its headline rects, scaled by the page's ratio
        // and moved to the page's drawing position.
        if (highlightArticleEnabled) {
            final Article article = highlightedArticle;
            if (article != null) {
                ArrayList blocks = article.rects;
                if (blocks != null && blocks.size() > 0) {
                    for (final PageRect rect : (ArrayList<PageRect>) article.rects) {
                        RectF bounds = rect.toScaledRectF(scale);
                        bounds.offset(x, y);
                        canvas.drawRect(bounds, highlightPaint);
                    }
                }
                if (article.getHeadline() != null && article.getHeadline().rects != null) {
                    for (final PageRect rect : (ArrayList<PageRect>) article.getHeadline().rects) {
                        RectF bounds = rect.toScaledRectF(scale);
                        bounds.offset(x, y);
                        canvas.drawRect(bounds, highlightPaint);
                    }
                }
            }
        }
    }

    @Override
    public final void onAnimationEnd() {
        animationEnded = true;
        super.onAnimationEnd();
        invalidate();
    }

    @Override
    public final void onAnimationStart() {
        animationEnded = false;
        super.onAnimationStart();
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int extraTop = ViewLayoutUtils.getTopInset();
        int extraBottom = ViewLayoutUtils.getBottomInset();
        WindowInsets result = super.onApplyWindowInsets(insets);
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() + extraTop,
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom() + extraBottom);
        return result;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerComponentCallbacks(configCallbacks);
    }

    @Override
    public final void onDetachedFromWindow() {
        clearBitmapCache();
        cancelPendingWork();
        getContext().unregisterComponentCallbacks(configCallbacks);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The top and right glows share one branch, and the bottom and left glows another, so at
        // most one glow from each pair is drawn per frame.
        if (overscrollTop) {
            canvas.save();
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
            drawEdges(canvas, getPaddingTop(), 0, getHeight() - getPaddingTop() - getPaddingBottom(),
                    (int) (glowOffsetX) / 2);
            canvas.restore();
        }
        else if (overscrollRight) {
            canvas.save();
            canvas.translate(getWidth() + (int) (glowOffsetX) / 2, 0);
            canvas.rotate(90);
            drawEdges(canvas, getPaddingTop(), (int) (glowOffsetX) / 2, getHeight() - getPaddingTop()
                    - getPaddingBottom(), 0);
            canvas.restore();
        }

        if (overscrollBottom) {
            drawEdges(canvas, 0, getPaddingTop(), getWidth(), getPaddingTop() + (int) (glowOffsetY));
        }
        else if (overscrollLeft) {
            canvas.save();
            canvas.translate(getWidth(), getHeight() + (int) (glowOffsetY));
            canvas.rotate(-180);
            drawEdges(canvas, 0, getPaddingBottom() + (int) (glowOffsetY), getWidth(), getPaddingBottom());
            canvas.restore();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While input is throttled the key passes straight to the platform and is forgotten, so it
        // cannot start a double press.
        if (!isThrottleExpired()) {
            lastKeyEvent = null;
            return super.onKeyDown(keyCode, event);
        }

        final KeyState state = new KeyState();
        state.event = event;
        state.keyCode = KeyMapper.getKeyCode(event);
        final KeyEvent previousEvent = lastKeyEvent;
        boolean result = false;
        // two quick presses of the same vertical key zoom instead of scrolling
        if (previousEvent != null && Math.abs(previousEvent.getEventTime() - event.getEventTime()) <= 250L) {
            int code = KeyMapper.getKeyCode(event);
            if (code == 19 || code == 20) {
                // A double press needs the same key code, a first press that is not a repeat, and
                // equal repeat counts.
                state.doublePress = event.getKeyCode() == lastKeyEvent.getKeyCode() && event.getRepeatCount() == 0
                        && lastKeyEvent.getRepeatCount() == event.getRepeatCount();
            }
        }
        lastKeyEvent = event;

        // The page view that already holds a keyboard selection takes the key. Without one, the
        // first page takes it, or the second page when that is the visible page.
        PageView focused = null;
        for (final PageView view : getDisplayBox().getPageViews()) {
            if (view.selectedItem != null) {
                focused = view;
                break;
            }
        }

        if (focused == null) {
            focused = getDisplayBox().getPageViews()[0];
            PageView second = getDisplayBox().getPageViews().length > 1 ? getDisplayBox().getPageViews()[1] : null;
            if (second != null) {
                Page page = second.page;
                if (page != null && page == getVisiblePage(getDisplayBox())) {
                    focused = second;
                }
            }
        }

        // Only the focused page may keep a selection; any other page's selection and the article
        // highlight are cleared.
        for (final PageView view : getDisplayBox().getPageViews()) {
            if (focused != view && view.selectedItem != null) {
                view.selectedItem = null;
                highlightArticleEnabled = false;
                highlightedArticle = null;
                invalidate();
            }
        }
        state.pageView = focused;
        if (state.handled) {
            return false;
        }

        // A long press of code 23 or 66 clears every selection, blocks input for 1.5 s and sends a
        // long double tap at (-1, -1) through handleTap. Unless a badge, block or tap area
        // contains that point, this toggles the toolbar.
        if (state.event.isLongPress()) {
            int code = KeyMapper.getKeyCode(state.event);
            if (code == 23 || code == 66) {
                for (final PageView view : getDisplayBox().getPageViews()) {
                    if (view.selectedItem != null) {
                        view.selectedItem = null;
                        highlightArticleEnabled = false;
                        highlightedArticle = null;
                        invalidate();
                    }
                }
                setLoadingDelay(1500L);
                handleTap(state.pageView, -1.0F, -1.0F, true, true);
                return true;
            }
        }

        if (!state.doublePress) {
            final PageView pageView = state.pageView;
            final PageItem previousItem = pageView.selectedItem;
            final KeyEvent keyEvent = state.event;
            // Page-unit point at the view's top-left, used to start a selection near what is on
            // screen.
            final PointF offset = getPageOffset(pageView.page);
            final float scale = zoom;

            // move the keyboard selection between the page's items
            boolean selectionChanged = false;
            if (pageView.page != null) {
                ArrayList<PageBlock> items = pageView.blocks;
                if (items != null && !items.isEmpty()) {
                    int code = KeyMapper.getKeyCode(keyEvent);
                    // Codes 23 and 66 with no selection pick the block nearest to the visible
                    // area, or the finder's nearest when the page is at its origin. The result is
                    // matched back to a page item by integer-truncated bounds, and the finder's
                    // pick is used if none matches. With a selection, these codes clear it.
                    if (code == 23 || code == 66) {
                        final NearestBlockFinder navigator = new NearestBlockFinder(pageView.blocks);
                        if (pageView.selectedItem == null) {
                            final ArrayList<PageRect> rects = new ArrayList<>();
                            for (final PageItem item : pageView.blocks) {
                                rects.add(new PageRect(item.getBounds()));
                            }
                            final float x = offset.x;
                            PageRect nearest;
                            if (x == 0.0F && offset.y == 0.0F) {
                                nearest = new PageRect(navigator.findNearest().getBounds());
                            } else {
                                nearest = pageView.page.findNearestBlock(this, rects, scale, x, offset.y);
                            }
                            if (nearest != null) {
                                for (final PageItem item : pageView.blocks) {
                                    Rect rect = nearest.toRect();
                                    RectF bounds = item.getBounds();
                                    if (rect.left == (int) bounds.left && rect.top == (int) bounds.top
                                            && rect.right == (int) bounds.right && rect.bottom == (int) bounds.bottom) {
                                        pageView.selectedItem = item;
                                        break;
                                    }
                                }
                                if (pageView.selectedItem == null) {
                                    pageView.selectedItem = navigator.findNearest();
                                }
                                selectionChanged = true;
                            }
                        } else {
                            pageView.selectedItem = null;
                            selectionChanged = true;
                        }
                    } else if (code != 111) {
                        if (pageView.selectedItem != null) {
                            PageItem next;
                            switch (KeyMapper.getKeyCode(keyEvent)) {
                                case 19:
                                    next = new NearestBlockFinder(pageView.blocks)
                                            .findNextInDirection(pageView.selectedItem, false, false, true, false);
                                    break;
                                case 20:
                                    next = new NearestBlockFinder(pageView.blocks)
                                            .findNextInDirection(pageView.selectedItem, false, false, false, true);
                                    break;
                                case 21:
                                    next = new NearestBlockFinder(pageView.blocks)
                                            .findNextInDirection(pageView.selectedItem, true, false, false, false);
                                    break;
                                case 22:
                                    next = new NearestBlockFinder(pageView.blocks)
                                            .findNextInDirection(pageView.selectedItem, false, true, false, false);
                                    break;
                                default:
                                    next = null;
                                    break;
                            }
                            if (next != null) {
                                pageView.selectedItem = next;
                                selectionChanged = true;
                            }
                        }
                    } else if (pageView.selectedItem != null) {
                        pageView.selectedItem = null;
                        selectionChanged = true;
                    }
                }
            }

            // If the selection did not change, code 19 at the top (offsetY 0) or code 20 within 10
            // px of the page bottom counts as reaching the page edge. This needs a listener.
            boolean atPageEdge;
            if (!selectionChanged && listener != null) {
                int code = KeyMapper.getKeyCode(state.event);
                if (code == 19) {
                    atPageEdge = offsetY == 0.0F;
                } else if (code == 20) {
                    Page page = state.pageView.page;
                    atPageEdge = page != null && page.rect.height * zoom <= Math.abs(offsetY) + getViewHeight() + 10.0F;
                } else {
                    atPageEdge = false;
                }
            } else {
                atPageEdge = false;
            }

            boolean consumed;
            // At the page edge the selection is dropped and the key is consumed without scrolling.
            if (atPageEdge) {
                PageView view = state.pageView;
                if (view.selectedItem != null) {
                    view.selectedItem = null;
                    highlightArticleEnabled = false;
                    highlightedArticle = null;
                    invalidate();
                }
                consumed = true;
            } else {
                // When a direction key could not move an existing selection within its page, the
                // selection passes to the first block of the other page on screen.
                if (!selectionChanged && previousItem != null) {
                    switch (KeyMapper.getKeyCode(state.event)) {
                        case 19:
                        case 20:
                        case 21:
                        case 22: {
                            // hand the selection over to the other page on screen
                            for (final PageView view : getDisplayBox().getPageViews()) {
                                if (state.pageView == view || view.page == null) {
                                    continue;
                                }
                                state.pageView = view;
                                ArrayList<PageBlock> blocks = view.blocks;
                                view.selectedItem = blocks != null && !blocks.isEmpty()
                                        ? (PageItem) state.pageView.blocks.get(0)
                                        : null;
                                selectionChanged = state.pageView.selectedItem != null;
                                break;
                            }
                            for (final PageView view : getDisplayBox().getPageViews()) {
                                if (state.pageView != view && view.selectedItem != null) {
                                    view.selectedItem = null;
                                    highlightArticleEnabled = false;
                                    highlightedArticle = null;
                                    invalidate();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                if (!selectionChanged) {
                    consumed = false;
                } else {
                    // The new selection highlights its article if its target is one. The view
                    // scrolls only when the selected bounds differ from the previous ones.
                    highlightArticleEnabled = false;
                    highlightedArticle = null;
                    final PageItem selected = state.pageView.selectedItem;
                    if (selected != null && selected.getBounds() != null) {
                        if (selected.getTarget() instanceof Article) {
                            highlightArticleEnabled = true;
                            highlightedArticle = (Article) selected.getTarget();
                        }
                        if (previousItem == null || !selected.getBounds().equals(previousItem.getBounds())) {
                            final PageRect rect = new PageRect(selected.getBounds());
                            final float deltaX = computeScrollDelta(getDisplayBox(), state.pageView.page, rect);
                            // Scrolls so that the point 10 page units above the block's top meets
                            // the view's top. Example: block top 500, zoom 2, offsetY -200: deltaY
                            // = -(490 × 2 - 200) = -780, ending at offsetY -980.
                            final float deltaY = (Math.max(0, rect.toRect().top - 10) * zoom + offsetY) * -1.0F;
                            if ((int) deltaX != 0 || (int) deltaY != 0) {
                                clearAnimation();
                                final Animation animation = new OffsetAnimation(deltaX, deltaY);
                                animation.setDuration(650);
                                animation.setInterpolator(new DecelerateInterpolator());
                                startAnimation(animation);
                            }
                        }
                    }
                    // Code 66 or 23 on an existing selection opens the previously selected target
                    // after 300 ms, if a listener is still set then. The selection itself was
                    // cleared above.
                    if (listener != null && (KeyMapper.getKeyCode(state.event) == 66 || KeyMapper.getKeyCode(state.event) == 23)
                            && previousItem != null) {
                        final Object target = previousItem.getTarget();
                        postDelayed(() -> {
                            if (listener != null) {
                                listener.onBlockClick(target);
                            }
                        }, 300L);
                    }
                    invalidate();
                    consumed = true;
                }
            }

            if (consumed) {
                return true;
            }
        }

        boolean skipZoomKeys = false;
        // While an item is selected, double presses and codes 92, 93, 168 and 169 skip the zoom
        // switch below and fall through to the platform.
        if (state.pageView.selectedItem != null) {
            if (state.doublePress) {
                skipZoomKeys = true;
            } else {
                int code = KeyMapper.getKeyCode(state.event);
                skipZoomKeys = code == 92 || code == 93 || code == 168 || code == 169;
            }
        }

        if (!skipZoomKeys) {
            switch (KeyMapper.getKeyCode(state.event)) {
                // Codes 23 and 66 are consumed. Codes 92 and 168 zoom in and 93 and 169 zoom out
                // around the view centre. Codes 19 and 20 fling vertically, or zoom on a double
                // press, and 21 and 22 fling horizontally. The fling speed is 240, which fling
                // divides by density before its minimum-speed test.
                case 23:
                case 66:
                    state.handled = true;
                    result = true;
                    break;
                case 92:
                case 168:
                    state.handled = true;
                    result = zoomAt(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in");
                    break;
                case 93:
                case 169:
                    state.handled = true;
                    result = zoomAt(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out");
                    break;
                case 19:
                    state.handled = true;
                    result = state.doublePress
                            ? zoomAt(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in")
                            : fling(0.0F, 240.0F, false);
                    break;
                case 20:
                    state.handled = true;
                    result = state.doublePress
                            ? zoomAt(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out")
                            : fling(0.0F, -240, false);
                    break;
                case 21:
                    state.handled = true;
                    result = fling(240.0F, 0.0F, false);
                    break;
                case 22:
                    state.handled = true;
                    result = fling(-240, 0.0F, false);
                    break;
                default:
                    break;
            }
        }

        if (state.handled) {
            return result;
        }
        // Unhandled keys go to the platform with the mapped key code.
        return super.onKeyDown(state.keyCode, state.event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors from intercepting touch events, so this view sees the whole gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    /** Shows the top overscroll glow while the parent's glow animation runs. */
    public static final class OverscrollTopListener implements Animation.AnimationListener {
        public final BaseRenderView view;

        public OverscrollTopListener(BaseRenderView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.overscrollTop = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.overscrollTop = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Shows the bottom overscroll glow while the parent's glow animation runs. */
    public static final class OverscrollBottomListener implements Animation.AnimationListener {
        public final BaseRenderView view;

        public OverscrollBottomListener(BaseRenderView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.overscrollBottom = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.overscrollBottom = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Told of each item drawn on a page, with its area in view coordinates. */
    public interface ItemDrawListener {
        void onItemDrawn(PageItem item, RectF area);
    }

    /**
     * Draws a page's items (its blocks or its badges) at the page's position x, y and scale, with
     * the given opacity (0 to 1); items are skipped while the page is not attached to a live view.
     */
    public final void drawItems(Iterable<? extends PageItem> items, Canvas canvas, float x, float y, float scale,
                                float opacity, ItemDrawListener itemListener) {
        // A null item collection draws nothing.
        if (items == null) {
            return;
        }
        // Opacity is clamped to 0–1. Blocks keep it for their own drawing, and each item learns
        // the space left to the canvas edge and whether it is fully transparent.
        final float alpha = Math.max(0.0F, Math.min(1.0F, opacity));
        for (final PageItem item : items) {
            if (item instanceof PageBlock) {
                ((PageBlock) item).opacity = alpha;
            }
            final RectF area = item.draw(canvas, x, y, canvas.getWidth() - x, canvas.getHeight() - y, alpha <= 0.0F, scale);
            if (itemListener != null && area != null) {
                itemListener.onItemDrawn(item, area);
            }
        }
    }

    public final void startOverscrollTop() {
        // Runs the glow with overscrollTop raised, but only for a mostly horizontal drag while not
        // scaling.
        if (!scaling && Math.abs(scrollDeltaX) > Math.abs(scrollDeltaY)) {
            animateParent(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    overscrollTop = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    overscrollTop = true;
                }
            });
        }
    }

    public final void startOverscrollLeft() {
        // Runs the glow with overscrollRight raised for its duration, under the same
        // horizontal-drag condition.
        if (!scaling && Math.abs(scrollDeltaX) > Math.abs(scrollDeltaY)) {
            animateParent(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    overscrollRight = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    overscrollRight = true;
                }
            });
        }
    }

    public final void drawSearchHighlights(PageView view, final Canvas canvas, final Page page, final float tx, final float ty, final float zoom) {
        // Search highlights need at least three characters after trimming and are skipped while
        // scaling.
        if (!scaling && page != null && !TextUtils.isEmpty(searchText)) {
            final String text = searchText.trim();
            if (text.length() < 3) {
                return;
            }

            if (view.searchHighlighter == null) {
                view.searchHighlighter = new ViewStateHolder();
            }

            final ViewStateHolder highlighter = view.searchHighlighter;
            // Any lookup still running from the previous frame is cancelled on every draw. A
            // lookup that finishes before the next draw delivers through SearchResultConsumer.
            io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver searchTask = highlighter.renderer;
            if (searchTask != null) {
                io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(searchTask);
            }
            highlighter.renderer = null;
            // When the page view shows a different page, the holder is released and subscribed
            // again to its recentKeys stream on the main thread.
            if (highlighter.page != page) {
                highlighter.release();
                highlighter.tileSource = (io.reactivex.rxjava3.internal.observers.LambdaObserver<String>) highlighter.recentKeys.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new MultiConsumerAdapter(this, 2));
            }
            highlighter.page = page;
            // Results are cached per page and text; page 12 and "budget" use key "12_budget".
            final String key = page.number + "_" + text;

            List<RectF> rects;
            synchronized (highlighter.highlightCache) {
                // A cache hit is drawn at once and cancels any lookup.
                rects = highlighter.highlightCache.get(key);
                if (rects != null) {
                    highlighter.highlights = rects;
                    io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver pending = highlighter.renderer;
                    if (pending != null) {
                        io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(pending);
                        highlighter.renderer = null;
                    }
                }
            }

            if (rects == null) {
                if (TextUtils.isEmpty(text)) {
                    highlighter.highlights = null;
                }
                if (!TextUtils.isEmpty(text)) {
                    // On a miss the lookup runs on the io scheduler, and meanwhile the holder's
                    // previous highlights, possibly for other text, are drawn.
                    final WordHighlightLoader task = new WordHighlightLoader(highlighter, page, text, key);
                    highlighter.renderer = (io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver) new io.reactivex.rxjava3.internal.operators.completable.CompletableCreate(task).subscribeOn(Schedulers.io())
                            .subscribe(new SearchResultConsumer(highlighter, 1), SearchErrorHandler.INSTANCE);
                }
                rects = highlighter.highlights;
            }

            if (rects != null && !rects.isEmpty()) {
                final PageBlock block = new PageBlock();
                // Highlight rects are in page units; each is scaled by zoom and offset to the
                // page's drawing position.
                for (final RectF r : rects) {
                    block.drawHighlight(canvas, new RectF(r.left * zoom + tx, r.top * zoom + ty, r.right * zoom + tx, r.bottom
                            * zoom + ty), zoom, 1.0F);
                }
            }
        }
    }

    public final float computeScrollDelta(final ViewportController box, final Page printPage, final PageRect rect) {
        // Horizontal distance for snapToPage and keyboard selection to animate. It first tries to
        // bring a target rect to the left edge, and otherwise pulls the box back into its allowed
        // range.
        if (currentPage == null) {
            return 0.0F;
        }

        float result = 0.0F;
        final int width = getViewWidth();
        // Offset from the box's rest position. A single edge page rests at getPageOffsetX, other
        // boxes at their left.
        final float cumulativeOffsetX = offsetX - (isSingleEdge(box) ? getPageOffsetX(box) : box.getLeft());

        // Rect alignment is attempted only away from both ends of the box: at rest (0), or
        // scrolled exactly to its far end, this step is skipped.
        if (printPage != null && rect != null && cumulativeOffsetX != 0.0F
                && Math.abs(cumulativeOffsetX) != Math.abs(box.getScaledWidth(zoom) - getWidth())) {
            // When re-positioning to new article
            final float rectX = rect.left;
            // Right-to-left layouts align the rect's right side instead, with 15 units of margin.
            final float rtlShift = printPage.layout.isRightToLeft() ? getWidth() / zoom - rect.width - 15.0F : 0.0F;
            final boolean isInsideAnotherPage = printPage.isRightHand() && !isSinglePage() && !isEdgePage(box);

            float scrollDeltaX;
            if (isInsideAnotherPage) {
                float newOffsetX = currentPage.rect.width + rectX - 10.0F;
                scrollDeltaX = rtlShift * zoom + (newOffsetX * zoom + cumulativeOffsetX + 10.0F) * -1.0F;
            }
            else {
                float newOffsetX = rectX - 5.0F;
                // Places the point 5 units left of the rect at the view's left. Example: rect.left
                // 300, zoom 2, offset -100: delta = -(295 × 2 - 100) = -490.
                scrollDeltaX = rtlShift * zoom + (newOffsetX * zoom + cumulativeOffsetX) * -1.0F;
            }
            final float totalOffsetX = scrollDeltaX + cumulativeOffsetX;
            final float rightEdge = Math.abs(totalOffsetX) + getWidth();
            // The target is accepted only if the view, plus 10 units, still fits in the box. In
            // the example, 590 + 1080 + 20 <= 2000 holds, so -490 is returned.
            final boolean rectContainedInDisplayBox = 10.0F * zoom + rightEdge <= box.getScaledWidth(zoom);

            if (scrollDeltaX != 0.0F && totalOffsetX <= 0.0F && rectContainedInDisplayBox) {
                return scrollDeltaX;
            }
        }

        final int pageWidth = box.getWidth();
        final boolean fitToWidth = isFitToWidth();
        final int left = box.getLeft();
        final float pageOffsetX = getPageOffsetX(box);
        // An edge page in a spread is held against its outer side: right-to-left pages come back
        // from a positive offset, and left-to-right pages close any gap left at the right.
        if (!isSinglePage() && isEdgePage(box)) {
            if (rightToLeft) {
                if (!fitToWidth) {
                    if (offsetX > 0.0F) {
                        result = -offsetX;
                    } else if (!(pageOffsetX + pageWidth > width)) {
                        result = -left;
                    }
                    return result;
                }
                return offsetX > 0.0F ? -offsetX : result;
            }
            if (!fitToWidth) {
                final float gap = width - pageWidth - pageOffsetX - cumulativeOffsetX;
                return gap > 0.0F ? gap : result;
            }
            final float limit = width - pageWidth;
            return cumulativeOffsetX < limit ? limit - cumulativeOffsetX : result;
        }
        // In fit-to-width, content scrolled past its right end comes back. Example: view 1080, box
        // 2000, offset -1000: the limit is -920, so 80 is returned.
        if (!(cumulativeOffsetX > 0.0F) && fitToWidth) {
            final float limit = width - pageWidth;
            if (cumulativeOffsetX < limit) {
                return limit - cumulativeOffsetX;
            }
            return left;
        }
        // Outside fit-to-width the box returns to its rest position.
        return -cumulativeOffsetX;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Colours are accepted only when positive, so any colour that already has its top alpha
        // bit set, every opaque colour included, is ignored.
        if (backgroundColor > 0) {
            // adds an opaque alpha channel to a 24-bit color
            this.backgroundColor = backgroundColor - 16777216;
            selectionPaint.setColor(this.backgroundColor);
        }
    }

    public final void setCurrentPage(final Page page) {
        // Shorthand for the subclass's setCurrentPage with ignoreTargetX false.
        setCurrentPage(page, false);
    }

    public void setCurrentPageAnimated(final float deltaX) {
        // Cancels any running animation and flings by the given distance; when it ends, the view
        // snaps into place without article alignment.
        clearAnimation();
        final Animation a = new FlingAnimation(deltaX);
        a.setInterpolator(new DecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                snapToPage(getDisplayBox(), new ScrollRequest(false, false));
            }
        });
        startAnimation(a);
    }

    public void setHighlightCurrentArticle(boolean highlight, Article article) {
        // Sets highlighting and its article together, then redraws.
        highlightArticleEnabled = highlight;
        highlightedArticle = article;

        invalidate();
    }

    public void setIsScaling(final boolean value) {
        scaling = value;
        // Only the start of scaling is timed; isAnimationIdle measures from it.
        if (scaling) {
            lastScaleTime = System.currentTimeMillis();
        }
    }

    public void setPaddingTop(final int navigationBarHeight, final int bottomPadding) {
        // Replaces all padding, with zero on the sides. Content scrolled deeper than the new top
        // padding moves by the padding change, so it stays put on screen. Example: padding 100 to
        // 40 with offsetY -500 gives -440; 100 - 500 and 40 - 440 are both -400.
        int deltaY = getPaddingTop() - navigationBarHeight;
        setPadding(0, navigationBarHeight, 0, bottomPadding);
        if (Math.abs(offsetY) > Math.abs(getPaddingTop())) {
            offsetY += deltaY;
        }
        // After relayout the box's own zoom and left are taken again outside fit-to-width, and the
        // vertical position is re-clamped.
        getDisplayBox().updateLayout();
        if (!isFitToWidth()) {
            zoom = getDisplayBox().getZoom(getDisplayBox().isExpanded());
            offsetX = getDisplayBox().getLeft();
            clampScrollY();
        }
        invalidate();
    }

    public void setScale(final ScaleTarget scaleTarget) {
        // Input is blocked for 600 ms. The deadline is cleared when the animation ends, when the
        // subclass's onScaleSettled also runs.
        setIsScaling(true);
        throttle.delay(600L);
        clearAnimation();
        final Animation a = new ZoomAnimation(scaleTarget.x, scaleTarget.y, scaleTarget.zoom);
        a.setDuration(500L);
        a.setInterpolator(new DecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setIsScaling(false);
                throttle.until = 0L;
                onScaleSettled();
            }
        });
        startAnimation(a);
    }

    @Override
    public final void startAnimation(Animation animation) {
        // Marks a running animation before the platform starts it, so a renderer never requests
        // tiles for a frame that is already moving.
        animationEnded = false;
        super.startAnimation(animation);
    }

    public final float getPageVerticalCenter(final Page page, final float zoom) {
        // Top margin that centres a page shorter than the view; 0 when it is taller. Example:
        // measured 2000, padding 100, page 1200 at zoom 1 gives (2000 - 100 - 1200) / 2 = 350.
        float result = 0.0f;
        if (page != null) {
            final float height = page.rect.height * zoom;
            final int parent = getMeasuredHeight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();

            result = Math.max(0f, (parent - (paddingBottom + paddingTop) - height) / 2.0f);
        }
        return result;
    }

    public final PointF getPageOffset(final Page page) {
        // Page-unit point under the view's top-left on the given page. A box at or right of the
        // view's left gives x 0.
        final PageView[] views = getDisplayBox().getPageViews();
        if (offsetX >= 0) {
            final float x = 0;
            final float y = Math.abs(offsetY / zoom);
            return new PointF(x, y);
        }
        PageView ppc = views.length > 1 && views[0].page != null ? views[1] : null;
        // For the second page of a spread the first page's width is subtracted. Example: zoom 2,
        // offsetX -2400, first page 1000 wide: |2000 - 2400| / 2 = 200.
        if (page != null && ppc != null && ppc.page == page) {
            final float x = Math.abs((currentPage.rect.width * zoom + offsetX) / zoom);
            final float y = Math.abs(offsetY / zoom);
            return new PointF(x, y);
        }
        else {
            final float x = Math.abs(offsetX / zoom);
            final float y = Math.abs(offsetY / zoom);
            return new PointF(x, y);
        }
    }

    public final Page getVisiblePage(final ViewportController box) {
        // In fit-to-width double-page mode the first page counts as visible until its right edge
        // comes within max(100, 40% of view width) of the view's left. Outside fit-to-width the
        // current page is returned.
        if (currentPage != null && isFitToWidth()) {
            final int x = (int) (offsetX - box.getLeft());
            final PageView[] views = box.getPageViews();
            final PageView first = views[0];
            final PageView second = views.length > 1 ? views[1] : null;
            if (isSinglePage()) {
                return first.page;
            }
            final boolean withinFirst = first.page != null && Math.abs(x) <= first.page.rect.width * zoom;
            boolean nearSecond = false;
            if (first.page != null && withinFirst) {
                final float absX = Math.abs(x);
                // Example: view 1000, zoom 1, first page 1000 wide, so the margin is 400. At x
                // -500, 900 < 1000 and the first page is visible; at x -700 the second is.
                if (Math.max(100.0F, getWidth() * 0.4F) + absX >= first.page.rect.width * zoom) {
                    nearSecond = true;
                }
            } else {
                nearSecond = true;
            }
            // The first page also wins when the offset is within 75 units (scaled) of its right
            // edge.
            if (first.page != null && !nearSecond
                    && (withinFirst || Math.abs(Math.abs(offsetX) - first.page.rect.width * zoom) < zoom * 75.0F)) {
                return first.page;
            }
            return second.page;
        }
        return currentPage;
    }

    public final boolean zoomAt(final ViewportController box, final boolean expanded, final Article article,
            final float x, final float y, final String direction) {
        Article target = article;
        // With no page there is nothing to zoom; this still reports success.
        if (currentPage == null) {
            return true;
        }

        // Focus point in page units. Example: x 540, offsetX -100, zoom 2 gives 320.
        final float pageX = (x - offsetX) / zoom;
        final float pageY = (y - offsetY - getPaddingTop()) / zoom;
        if (isFitToWidth()) {
            getDisplayBox().resetZoom();
            final float fitZoom = box.getZoom(expanded);
            final float current = zoom;
            // When leaving fit-to-width from more than 1.7 times the fit zoom, that zoom is
            // remembered for the next toggle.
            if (current / fitZoom > 1.7F) {
                saveZoom(current);
            }
        }

        float newZoom;
        // No direction toggles between fitted and saved zoom: outside fit-to-width it takes
        // getSavedZoom, in fit-to-width the box's zoom for expanded. Any direction other than "in"
        // or "out" gives 0, and the method returns false.
        if (TextUtils.isEmpty(direction)) {
            if (!isFitToWidth()) {
                newZoom = getSavedZoom();
            } else {
                newZoom = box.getZoom(expanded);
            }
        } else if ("in".equals(direction)) {
            // "in" first goes to the expanded zoom, then doubles up to MAX_ZOOM.
            if (zoom < box.getZoom(true)) {
                newZoom = box.getZoom(true);
            } else {
                newZoom = Math.min(MAX_ZOOM, zoom * 2.0F);
            }
        } else if ("out".equals(direction)) {
            // "out" from at or below the expanded zoom goes to the minimum; above it, it halves
            // but stays at or above the expanded zoom.
            if (zoom < box.getZoom(true) + 0.001F) {
                newZoom = box.getMinZoom();
            } else {
                newZoom = Math.max(box.getZoom(true), zoom / 2.0F);
            }
        } else {
            newZoom = 0.0F;
        }

        if (newZoom == 0.0F) {
            return false;
        }

        // Keeps the focus point at the view centre. Example: view 1080, pageX 320, new zoom 3: 540
        // - 960 = -420.
        float newX = getViewWidth() / 2 - pageX * newZoom;
        float newY = getViewHeight() / 2 - pageY * newZoom;
        boolean keepX;
        boolean keepY;
        // Article alignment runs for an explicit article, or for smart zoom outside fit-to-width.
        // The page holding the focus, or the article's body rect, is searched for the article
        // under the focus.
        if (article != null || !isFitToWidth() && AppContainer.peekInstance().getUserPreferences().isSmartZoomEnabled()) {
            final PageView[] views = box.getPageViews();
            final PageView first = views[0];
            final PageView second = views.length > 1 ? views[1] : null;
            Page page;
            if (article != null) {
                page = article.bodyRect;
            } else if (isSinglePage()) {
                page = first.page;
            } else {
                page = first.page;
                if (page == null || !(pageX <= page.rect.width)) {
                    page = second.page;
                }
            }

            if (page != null) {
                float pageShift;
                // A right-hand page of a spread starts after the first page's width, so the focus
                // is made relative to the right-hand page.
                if (!isSinglePage() && page.isRightHand() && !page.isFirst()) {
                    final Page firstPage = first.page;
                    pageShift = (firstPage == null ? currentPage : firstPage).rect.width;
                } else {
                    pageShift = 0.0F;
                }
                final float localX = pageX - pageShift;
                PointF focus = new PointF(localX, pageY);
                if (article == null) {
                    target = page.findArticleAt(focus.x, focus.y);
                }

                // Alignment needs the article's text region to have rects. The region's first
                // rect, merged with the article's blocks (or the whole article bounds when the
                // text reaches them), gives the top-left corner to show.
                if (target != null && target.getTextRegion(false) != null && target.getTextRegion(false).rects != null
                        && !target.getTextRegion(false).rects.isEmpty()) {
                    final Rect firstRect = ((PageRect) target.getTextRegion(false).rects.get(0)).toRect();
                    if (target.getTextRegion(false) != null && target.getTextRegion(false).rects != null
                            && !target.getTextRegion(false).rects.isEmpty()) {
                        Rect bounds = ((PageRect) target.getTextRegion(false).rects.get(0)).toRect();
                        final ArrayList list = new ArrayList<>(target.getTextRegion(false).rects);
                        final ArrayList blocks = target.rects;
                        if (blocks != null) {
                            list.addAll(blocks);
                        }
                        final Rect articleBounds = target.getBounds(false);
                        final Rect textBounds = Article.unionRect(target.getTextRegion(false).rects);
                        if (articleBounds != null && textBounds != null && textBounds.bottom >= articleBounds.top) {
                            list.clear();
                            bounds = articleBounds;
                        }
                        for (final PageRect rect : (ArrayList<PageRect>) list) {
                            final Rect r = rect.toRect();
                            bounds.top = Math.min(bounds.top, r.top);
                            if (page.layout.isRightToLeft()) {
                                bounds.right = Math.max(bounds.right, r.right);
                                continue;
                            }
                            bounds.left = Math.min(bounds.left, r.left);
                        }
                        focus = new PointF(focus.x, focus.y);
                        if (page.layout.isRightToLeft()) {
                            final int pageWidth = page.rect.width;
                            final int right = bounds.right;
                            // A 10-unit margin is kept when there is room. Left-to-right needs
                            // left >= 35, else the page's left edge is used; right-to-left needs
                            // 70 units free at the right.
                            focus.x = pageWidth - right >= 70 ? right + 10 : pageWidth;
                        } else {
                            final int left = bounds.left;
                            focus.x = left >= 35 ? left - 10 : 0.0F;
                        }
                        final int top = bounds.top;
                        focus.y = top >= 30 ? top - 10 : 0.0F;
                    }
                    // The focus finally starts at the first text rect's top, and no further right
                    // than its left.
                    focus = new PointF(Math.min(focus.x, firstRect.left), firstRect.top);
                }

                // An aligned focus puts that point at the view's left (right for right-to-left);
                // an unchanged focus keeps the centred position, subject to the clamps below.
                if (Math.abs(localX - focus.x) > 1e-07) {
                    if (!isSinglePage() && page.isRightHand()) {
                        focus.x += pageShift;
                    }
                    final float focusX = focus.x;
                    newX = -(page.layout.isRightToLeft() ? focusX - getWidth() / newZoom : focusX) * newZoom;
                    keepX = false;
                } else {
                    keepX = true;
                }
                if (Math.abs(pageY - focus.y) > 1e-07) {
                    newY = -focus.y * newZoom;
                    keepY = false;
                } else {
                    keepY = true;
                }
            } else {
                keepX = true;
                keepY = true;
            }
        } else {
            keepX = true;
            keepY = true;
        }

        final int scaledWidth = box.getScaledWidth(newZoom);
        final int scaledHeight = box.getScaledHeight(newZoom);
        // Content taller than the view cannot leave empty space at the bottom. A positive y goes
        // to 0 only when y was not aligned; shorter content sits at 0.
        if (getViewHeight() < scaledHeight) {
            if (!(newY > 0.0F)) {
                if (getViewHeight() - newY > scaledHeight) {
                    newY = -(scaledHeight - getViewHeight());
                }
            } else if (keepY) {
                newY = 0.0F;
            }
        } else {
            newY = 0.0F;
        }

        if (getViewWidth() < scaledWidth && !isFitToWidth()) {
            final int viewWidth = getViewWidth();
            final int halfWidth = box.getScaledWidth(newZoom) / 2;
            // Outside fit-to-width, a wider box may not start right of its resting left, and a
            // view reaching past the box's right edge is pulled back. In spreads, the first page
            // (or last for right-to-left) is held at its edge.
            if (newX >= box.getLeftAt(zoom)) {
                newX = box.getLeftAt(newZoom);
            } else {
                final float visibleWidth = viewWidth - newX;
                if (!(visibleWidth > scaledWidth)) {
                    if (!isSinglePage()) {
                        if (rightToLeft && currentPage.isLast() && newX - getPageOffsetX(box) < 0.0F
                                || currentPage.isFirst() && newX - box.getLeftAt(zoom) < 0.0F
                                || currentPage.isFirst() && newX - DoublePageNewspaperView.spreadGap < 0.0F) {
                            newX = 0.0F;
                        } else if (currentPage.isLast() && visibleWidth > halfWidth) {
                            newX = viewWidth - halfWidth;
                        }
                    }
                } else {
                    newX = -(scaledWidth - viewWidth);
                }
            }
        } else if (keepX) {
            // With no alignment, x returns to the page-offset position for the first spread (last
            // for right-to-left) or to the box's resting left.
            newX = !isSinglePage() && (rightToLeft ? currentPage.isLast() : currentPage.isFirst())
                    ? getPageOffsetX(box)
                    : box.getLeftAt(newZoom);
        }

        // Same animation as setScale: input blocked for 600 ms, unblocked at the end,
        // onScaleSettled called.
        setIsScaling(true);
        throttle.delay(600L);
        clearAnimation();
        final Animation a = new ZoomAnimation(newX, newY, newZoom);
        a.setDuration(500L);
        a.setInterpolator(new DecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setIsScaling(false);
                throttle.until = 0L;
                onScaleSettled();
            }
        });
        startAnimation(a);
        return true;
    }

    public final boolean fling(float velocityX, float velocityY, boolean edge) {
        int FLING_MIN_VELOCITY = 200;
        int FLING_MAX_VELOCITY = 2000;
        int DIRECTION_IMPACT = 3;
        // Velocities become density-independent units per second before the thresholds below.
        float density = getContext().getResources().getDisplayMetrics().density;

        float speedX = velocityX / density;
        float speedY = velocityY / density;

        if (speedY != 0 && speedX != 0 && isFitToWidth()) {

            // In fit-to-width, an axis three times stronger than the other wins outright. Example:
            // (3000, 500) at density 2 becomes (1500, 250), a ratio of 6, so the result is (1500,
            // 0).
            if (Math.abs(speedX / speedY) >= DIRECTION_IMPACT) {
                speedY = 0;
            }
            else if (Math.abs(speedY / speedX) >= DIRECTION_IMPACT) {
                speedX = 0;
            }
        }

        // Flings slower than 200 units per second do nothing; faster ones are capped at 2000 per
        // axis.
        if (Math.max(Math.abs(speedX), Math.abs(speedY)) < FLING_MIN_VELOCITY) {
            return false;
        }

        clearAnimation();

        if (speedX > FLING_MAX_VELOCITY) {
            speedX = FLING_MAX_VELOCITY;
        }
        else if (speedX < -FLING_MAX_VELOCITY) {
            speedX = -FLING_MAX_VELOCITY;
        }

        if (speedY > FLING_MAX_VELOCITY) {
            speedY = FLING_MAX_VELOCITY;
        }
        else if (speedY < -FLING_MAX_VELOCITY) {
            speedY = -FLING_MAX_VELOCITY;
        }

        boolean horizontal = Math.abs(speedX) >= Math.abs(speedY);

        // In fit-to-width, a horizontal fling toward empty space beyond either end of the box just
        // snaps back.
        if (isFitToWidth() && horizontal) {
            if (offsetX > 0 & speedX > 0) {
                snapToPage(getDisplayBox(), new ScrollRequest(false, false));
                return true;
            }
            else if (offsetX + getDisplayBox().getWidth() < getViewWidth() & speedX < 0) {
                snapToPage(getDisplayBox(), new ScrollRequest(false, false));
                return true;
            }
        }

        // Outside fit-to-width, a horizontal fling turns the page, passing the raw velocity so
        // fast flings can skip pages.
        if (!isFitToWidth() && horizontal) {
            if (speedX > 0 && goToPreviousPage((int) velocityX)) {
                return true;
            }

            else if (speedX < 0 && goToNextPage((int) velocityX)) {
                return true;
            }
        }

        // A spread narrower than the view cannot scroll, so it snaps with article alignment
        // instead.
        if (!isSinglePage() && getDisplayBoxWidth() <= getWidth()) {
            snapToPage(getDisplayBox(), new ScrollRequest(true, false));
            return true;
        }

        // The capped speeds become the total distance of a 1.5 s inertial scroll. The final snap
        // uses the horizontal speed to skip blocks behind the fling.
        final ScrollRequest req = new ScrollRequest(edge, false);
        req.velocityX = speedX;

        Animation anim = new EdgeAnimation(speedX, speedY);
        anim.setDuration(1500L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                snapToPage(getDisplayBox(), req);
            }
        });
        startAnimation(anim);

        return true;
    }

    public final void handlePageTap(MotionEvent event, Page page, float x, float y) {
        // x and y are in page units; the listener receives the raw event position.
        if (listener == null) {
            return;
        }

        final List<Article> articles = page.articles;
        // Hit-test priority: for each article in order, its text region, headline and blocks; then
        // every article's links; then each article's primary media, or its secondary media only
        // when there is no primary. Edges count as inside, and the first hit wins.
        if (articles != null && articles.size() > 0) {
            for (final Article article : articles) {
                final TextBlock region = article.getTextRegion(false);
                if (region != null) {
                    final ArrayList rects = region.rects;
                    if (rects != null) {
                        for (final PageRect rect : (ArrayList<PageRect>) rects) {
                            if (!(x < rect.left) && !(x > rect.left + rect.width)
                                    && !(y < rect.top) && !(y > rect.top + rect.height)) {
                                listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                                return;
                            }
                        }
                    }
                }

                if (article.getHeadline() != null && article.getHeadline().rects != null) {
                    for (final PageRect rect : (ArrayList<PageRect>) article.getHeadline().rects) {
                        if (!(x < rect.left) && !(x > rect.left + rect.width)
                                && !(y < rect.top) && !(y > rect.top + rect.height)) {
                            listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                            return;
                        }
                    }
                }

                if (article.rects != null) {
                    for (final PageRect rect : (ArrayList<PageRect>) article.rects) {
                        if (!(x < rect.left) && !(x > rect.left + rect.width)
                                && !(y < rect.top) && !(y > rect.top + rect.height)) {
                            listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                            return;
                        }
                    }
                }
            }

            for (final Article article : articles) {
                final List<ArticleLink> links = article.getLinks();
                if (links != null) {
                    for (final ArticleLink link : links) {
                        final PageRect rect = link.rect;
                        if (rect != null) {
                            if (!(x < rect.left) && !(x > rect.left + rect.width)
                                    && !(y < rect.top) && !(y > rect.top + rect.height)) {
                                listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                                return;
                            }
                        }
                    }
                }
            }

            for (final Article article : articles) {
                final ArticleLayout primary = article.getPrimaryMedia();
                final ArticleLayout secondary = article.getSecondaryMedia();
                if (primary != null) {
                    final PageRect rect = primary.rect;
                    if (rect != null) {
                        if (!(x < rect.left) && !(x > rect.left + rect.width)
                                && !(y < rect.top) && !(y > rect.top + rect.height)) {
                            listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                            return;
                        }
                    }
                    continue;
                }
                if (secondary != null) {
                    final PageRect rect = secondary.rect;
                    if (rect != null) {
                        if (!(x < rect.left) && !(x > rect.left + rect.width)
                                && !(y < rect.top) && !(y > rect.top + rect.height)) {
                            listener.onPageTap(article, new PointF(event.getX(), event.getY()), page.number);
                            return;
                        }
                    }
                }
            }
        }

        // No hit reports the tap with no article.
        listener.onPageTap(null, new PointF(event.getX(), event.getY()), page.number);
    }

    public static File cacheDirOf(BaseRenderView view) {
        // Static access to the lazily resolved PDF cache directory.
        return view.getPdfCacheDir();
    }

    /**
     * Called after every zoom animation started here has finished and input is unblocked.
     */
    public abstract void onScaleSettled();

    public abstract void onSizeChanged();

    /**
     * Called with false before a forward page turn.
     */
    public abstract void setLoading(boolean value);

    /**
     * Called with false before a backward page turn.
     */
    public abstract void setPageBusy(boolean value);

    public final boolean isEdgePage(final ViewportController box) {
        // Edge-ness depends on reading direction: right-to-left asks the box's right-to-left
        // variant.
        return rightToLeft ? box.isEdgeRtl() : box.isEdge();
    }

    public final boolean isFitToWidth() {
        // Fit-to-width is decided by the display box for the current zoom.
        return getDisplayBox().isFitToWidth(zoom);
    }

    public final boolean isSingleEdge(final ViewportController box) {
        // A single edge page: an outer page of a spread, shown outside fit-to-width.
        return !isSinglePage() && isEdgePage(box) && !isFitToWidth();
    }

    /**
     * Decides between one and two page slots; page-turn limits, snapping and key focus all branch
     * on it.
     */
    public abstract boolean isSinglePage();

    public abstract void onZoomStateChanged(boolean zoomedIn);

    /**
     * Called by every scrollBy after the offsets change and before vertical clamping; its result
     * becomes scrollBy's result.
     */
    public abstract boolean applyScroll();

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * Supplies nearly all geometry: width, left, zoom levels, page views and edge state.
     */
    public abstract ViewportController getDisplayBox();

    public float getDisplayBoxHeight() {
        return getDisplayBox().getHeight();
    }

    public float getDisplayBoxWidth() {
        return getDisplayBox().getWidth();
    }

    public float getDisplayBoxXRight() {
        // Right edge of the current box plus the gap, without the sibling check of
        // getSiblingNextX.
        return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth(zoom);
    }

    public ViewListener getListener() {
        return listener;
    }

    public NewspaperRenderView getNewspaperRenderView() {
        // The parent must be a NewspaperRenderView or the cast fails.
        return (NewspaperRenderView) getParent();
    }

    public abstract ReadingMap.Entry[] getRenderViewReadingMapData();

    public abstract ViewportController getSiblingBoxNext();

    public abstract ViewportController getSiblingBoxPrev();

    @Override
    public float getX() {
        return offsetX;
    }

    public final void cancelPendingWork() {
        // Disposes the queued work but keeps the container usable for new work.
        disposables.clear();
    }

    public final void setLoadingDelay(long delayDuration) {
        // Blocks touch and key input for the given time.
        throttle.delay(delayDuration);
    }

    public void setController(PdfDocumentController c) {
        controller = c;
    }

    public abstract void setCurrentPage(final Page page, boolean ignoreTargetX);

    public void setListener(ViewListener l) {
        listener = l;
    }

    public void setPdf(final boolean value) {
        // Affects only page views created afterwards, and hasContent.
        pdfMode = value;
    }

    public void setReadingMapListener(ReadingMapListener listener) {
        readingMapListener = listener;
    }

    public void setRightToLeftOrientation(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setSearchText(final String text) {
        // Read on the next draw; highlights need at least three non-blank characters.
        searchText = text;
    }

    public abstract void onLongPressAt(MotionEvent event);

    public final class GestureListener implements GestureDetector.OnGestureListener {

        /**
         * True from touch-down until a scroll step returns true from scrollBy. While it stays
         * true, a fling moves the content; otherwise the fling only snaps.
         */
        public boolean singleTap;

        @Override
        public boolean onDown(MotionEvent e) {
            singleTap = true;

            // A new touch stops an inertial scroll at once; page turns and zooms continue.
            final Animation anim = getAnimation();
            if (anim != null && anim instanceof EdgeAnimation) {
                clearAnimation();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
            // The fling is allowed to turn pages at the edges (edge true).
            if (singleTap) {
                return fling(velocityX, velocityY, true);
            }

            // After a clamped scroll the fling does not turn the page; the view just snaps back.
            snapToPage(getDisplayBox(), new ScrollRequest(true, true));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Throttled scrolls are ignored and left to the detector's other handlers.
            if (!isThrottleExpired()) {
                return false;
            }

            clearAnimation();

            // Locks the axis at 3:1. Example: (30, 5) becomes (30, 0). A zero axis divides to
            // infinity and leaves the other alone, and (0, 0) gives NaN and changes nothing.
            if (Math.abs(distanceX / distanceY) >= 3.0f) {
                distanceY = 0;
            }
            else if (Math.abs(distanceY / distanceX) >= 3.0f) {
                distanceX = 0;
            }

            // The detector reports previous minus current position, so the negated distance moves
            // the content with the finger.
            if (scrollBy(-distanceX, -distanceY)) {
                singleTap = false;
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            onLongPressAt(event);
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public final class TouchListener implements View.OnTouchListener {

        public TouchListener() {
            // Each new touch listener starts with scaling off.
            setIsScaling(false);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While throttled every event is dropped, including those the scale detector would
            // need.
            if (!isThrottleExpired()) {
                return false;
            }

            // Both detectors see every event; the scale detector goes first so a pinch updates
            // zoom before scroll handling.
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }

            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                return true;
            }

            // A finger lift the gesture detector did not use snaps the view. In fit-to-width this
            // snap cannot turn the page.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                return snapToPage(getDisplayBox(), new ScrollRequest(false, isFitToWidth()));
            }

            return false;
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // New zoom is the scale factor times the current zoom, clamped between the box's
            // minimum and MAX_ZOOM.
            float zoom = BaseRenderView.this.zoom;
            zoom = detector.getScaleFactor() * zoom;

            if (zoom <= getDisplayBox().getMinZoom()) {
                zoom = getDisplayBox().getMinZoom();
            }
            else if (zoom >= MAX_ZOOM) {
                zoom = MAX_ZOOM;
            }

            // Keeps the pinch focus still: new offset = focus - (focus - offset) × new / old.
            // Example: focus 500, offsetX -100, zoom 1 to 2: 500 - 600 × 2 = -700, a step of -600.
            final float offx = detector.getFocusX() - (detector.getFocusX() - offsetX) * zoom
                    / BaseRenderView.this.zoom
                    - offsetX;
            final float offy = detector.getFocusY() - (detector.getFocusY() - offsetY) * zoom
                    / BaseRenderView.this.zoom
                    - offsetY;

            // Zoom changes before scrollBy so the clamps there use the new zoom.
            BaseRenderView.this.zoom = zoom;
            scrollBy(offx, offy);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch that starts outside the display box is not a zoom.
            if (!getDisplayBox().containsX(detector.getFocusX())) {
                return false;
            }
            setIsScaling(true);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            setIsScaling(false);

            // Snaps without a page turn, blocking input for the snap's length. The Throttle keeps
            // a single deadline, so the 128 ms delay set next replaces it.
            final ScrollRequest req = new ScrollRequest(false, true);
            req.skipLoadingDelay = false;
            snapToPage(getDisplayBox(), req);
            setLoadingDelay(128L);
            saveZoom(zoom);

            // Near fit, zoomedIn becomes true within 10% of the fit zoom, except when fit and
            // minimum zooms themselves lie within 10%. Example: fit 1.0, min 0.5, zoom 1.05 gives
            // true.
            if (zoom < getDisplayBox().getFitZoom() * 1.1f) {
                boolean isAutoZoomToFit = Math
                        .abs(getDisplayBox().getFitZoom() - getDisplayBox().getMinZoom()) / getDisplayBox().getFitZoom() < 0.1f;

                boolean zoomedIn = isAutoZoomToFit
                        ? false
                        : Math.abs(getDisplayBox().getFitZoom() - zoom) / getDisplayBox().getFitZoom() < 0.1f;

                if (zoomedIn != BaseRenderView.this.zoomedIn) {
                    BaseRenderView.this.zoomedIn = zoomedIn;
                    onZoomStateChanged(zoomedIn);
                }

                // prevent near zoom to fit but not equal zoom level
                // going to zoom to fit exactly
                if (zoomedIn) {
                    // Within 0.1 of the fit zoom the view animates exactly to fit at x 0, and the
                    // saved zoom is removed.
                    if (Math.abs(zoom - getDisplayBox().getFitZoom()) < 0.1f) {
                        setIsScaling(true);
                        throttle.delay(600L);
                        clearAnimation();

                        saveZoom(0.0F);

                        final Animation a = new ZoomAnimation(0.0F, offsetY, getDisplayBox().getFitZoom());
                        a.setDuration(500L);
                        a.setInterpolator(new DecelerateInterpolator());
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setIsScaling(false);
                                throttle.until = 0L;
                                onScaleSettled();
                            }
                        });
                        startAnimation(a);
                    }
                }
            }

            // A zoom equal to the box's own zoom for the current state lets the box reset its
            // zoom.
            if (zoom == getDisplayBox().getZoom(BaseRenderView.this.zoomedIn)) {
                getDisplayBox().resetZoom();
            }
        }
    }

    /**
     * Draws a page from its archive image and, when available, from sharper tiles. The archive
     * image is stretched under tiles that are still missing, and blocks, badges and search
     * highlights go on top once something is loaded.
     */
    public final class BitmapPageRenderer extends PageView {

        public static final int DEFAULT_VALUE = 0;
        /**
         * Page units to archive pixels. It starts as the page's first zoom scale and becomes 1 /
         * zoomScale once the image arrives.
         */
        public float baseScale;
        public TileGrid tileGrid;
        public io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver renderSubscription;
        /**
         * Optional 3×3 grid of tile images, drawn row by row; tileWidth and tileHeight are its
         * cell size in archive pixels.
         */
        public volatile Bitmap[][] tiles;
        public volatile int tileHeight;
        public volatile int tileWidth;
        public io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver loadSubscription;
        /**
         * Each loaded tile redraws the whole view.
         */
        public final TileGrid.Listener tileListener = BaseRenderView.this::postInvalidate;

        @Override
        public final void draw(final Canvas canvas, final float ratio, final float x, final float y, final boolean optimized) {
            if (page == null) {
                return;
            }
            setDrawnAt(x, y, ratio);

            // Only the low-resolution image is drawn when not optimized or during a scaling
            // animation.
            final boolean lowResOnly = !optimized || (BaseRenderView.this.scaling && BaseRenderView.this.getAnimation() != null
                    && !BaseRenderView.this.getAnimation().hasEnded());

            final RectF bounds = page.rect.toScaledRectF(ratio);
            bounds.offset(x, y);
            // The page area is filled first so gaps between images show the scrim colour.
            canvas.drawRect(bounds, scrimPaint);

            boolean drawHighRes = isLoaded();

            // Tiles are used from half the base scale upward. Example: base scale 0.5 uses tiles
            // at ratio 0.25 and above.
            if (!(ratio < 0.5f * baseScale) && !lowResOnly) {
                final float scale = ratio / baseScale;

                // Started once per renderer on the computation scheduler; each completion redraws.
                if (renderSubscription == null) {
                    final RenderTaskAdapter renderTaskAdapter = new RenderTaskAdapter(this);
                    renderSubscription = (io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver) new io.reactivex.rxjava3.internal.operators.completable.CompletableCreate(renderTaskAdapter)
                            .subscribeOn(Schedulers.computation())
                            .subscribe(BaseRenderView.this::postInvalidate, ManageActionHandler.Companion.getINSTANCE());
                }

                if (tiles == null && bitmap != null) {
                    final Matrix m = new Matrix();
                    // The whole image is scaled by zoomScale × ratio. Example: page 1000 wide,
                    // image 500 wide, so zoomScale 2; at ratio 1.5 the image is drawn at scale 3.
                    final float fullZoomScale = zoomScale * ratio;
                    m.postScale(fullZoomScale, fullZoomScale);
                    m.postTranslate(x, y);
                    canvas.drawBitmap(bitmap, m, backgroundPaint);
                }

                if (tiles != null) {
                    final Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    m.postTranslate(x, y);

                    // After each cell the matrix moves right by a cell, and after each row back
                    // three cells and down one. A missing cell is filled from a full-width strip
                    // of the low-resolution image, cut at the page bottom.
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (tiles[i][j] != null) {
                                canvas.drawBitmap(tiles[i][j], m, backgroundPaint);
                            }
                            else if (bitmap != null) {
                                final Rect src = new Rect();
                                src.left = 0;
                                src.right = bitmap.getWidth();
                                src.top = Math.round((float) tileHeight * i / (baseScale * zoomScale));
                                src.bottom = Math.round((float) tileHeight * (i + 1) / (baseScale * zoomScale));
                                final RectF dst = new RectF();
                                dst.left = x;
                                dst.right = page.rect.width * ratio + x;
                                dst.top = tileHeight * i * scale + y;
                                dst.bottom = tileHeight * (i + 1) * scale + y;
                                final float maxBottom = page.rect.height * ratio + y;
                                if (dst.bottom > maxBottom) {
                                    dst.bottom = maxBottom;
                                }
                                canvas.drawBitmap(bitmap, src, dst, null);
                            }
                            m.postTranslate(tileWidth * scale, 0.0F);
                        }

                        m.postTranslate(-(float) tileWidth * 3.0F * scale, tileHeight * scale);
                    }
                }

                // The tile grid is created on first use for this page and redraws the view through
                // the listener.
                if (tileGrid == null) {
                    tileGrid = new TileGrid(page);
                    tileGrid.listener = tileListener;
                }

                final TileGrid grid = tileGrid;
                if (grid != null) {
                    float scale2 = ratio / baseScale;
                    RectF visibleBounds = new RectF(-x, -y, BaseRenderView.this.getWidth() - x,
                            BaseRenderView.this.getHeight() - y);
                    TileGrid.TileRange range = grid.new TileRange(visibleBounds, ratio);
                    TileRangeIterator iterator = new TileRangeIterator(range);
                    // Each visible tile is queued for decoding once, guarded by its loading flag.
                    // Loaded tiles are drawn at ratio / baseScale; missing ones show the matching
                    // region of the low-resolution image.
                    while (iterator.hasNext()) {
                        TileGrid.Tile tile = (TileGrid.Tile) iterator.next();
                        Bitmap tileBitmap = tile.bitmap;
                        if (tileBitmap == null && !tile.loading && tileBitmap == null) {
                            tile.loading = true;
                            TileGrid.decodeExecutor.submit(new TileTask(tile, 0));
                        }
                        Bitmap loaded = tile.bitmap;
                        if (loaded != null) {
                            final Matrix m = new Matrix();
                            m.postScale(scale2, scale2);
                            m.postTranslate(tile.bounds.left * ratio + x, tile.bounds.top * ratio + y);
                            canvas.drawBitmap(loaded, m, backgroundPaint);
                            drawHighRes = true;
                            continue;
                        }
                        if (bitmap != null) {
                            // Draw the low-res bitmap region
                            final Rect src = new Rect();
                            // Tile bounds are in page units; dividing by zoomScale gives archive
                            // pixels, and the target is cut at the page's right and bottom edges.
                            src.left = (int) (tile.bounds.left / zoomScale);
                            src.right = (int) (tile.bounds.right / zoomScale);
                            src.top = (int) (tile.bounds.top / zoomScale);
                            src.bottom = (int) (tile.bounds.bottom / zoomScale);
                            final RectF dst = new RectF();
                            dst.left = tile.bounds.left * ratio + x;
                            dst.right = tile.bounds.right * ratio + x;
                            if (dst.right > page.rect.width * ratio + x) {
                                dst.right = page.rect.width * ratio + x;
                            }
                            dst.top = tile.bounds.top * ratio + y;
                            dst.bottom = tile.bounds.bottom * ratio + y;
                            if (dst.bottom > page.rect.height * ratio + y) {
                                dst.bottom = page.rect.height * ratio + y;
                            }
                            canvas.drawBitmap(bitmap, src, dst, tilePaint);
                        }
                    }
                }
            }
            else {
                final Matrix m = new Matrix();
                m.postScale(zoomScale * ratio, zoomScale * ratio);
                m.postTranslate(x, y);

                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, m, backgroundPaint);
                }
            }

            // Overlays appear only once the page has an image or a drawn tile. Badges are skipped
            // while scaling, and their opacity (the box's minimum zoom) is clamped to 0–1 by
            // drawItems.
            if (drawHighRes) {
                drawItems(blocks, canvas, x, y, ratio, 1.0f, itemListener);
                if (!BaseRenderView.this.scaling) {
                    final float opacity = getDisplayBox().getMinZoom();
                    drawItems(badges, canvas, x, y, ratio, opacity, null);
                }
                drawSearchHighlights(this, canvas, page, x, y, ratio);
            }
        }

        /** The page's image from the issue's pages archive; fails when the page has none. */
        public final Bitmap loadPageBitmap(final TileRequest request) throws IOException {
            // Runs on the computation scheduler from render.
            final Page page = this.page;
            if (page == null || page.issue == null) {
                throw new IOException("no page " + request.pageNumber);
            }
            // The archive is closed as soon as the page image has been rendered from it.
            try (ZipFile zipFile = new ZipFile(page.issue.getPagesFile())) {
                final PageBitmapRenderer.RenderOptions options = new PageBitmapRenderer.RenderOptions();
                options.fromArchive = true;
                final Bitmap loaded = PageBitmapRenderer.render(null, page.issue, request.pageNumber, zipFile, 0, 0, options);
                if (loaded == null) {
                    throw new IOException("no image of page " + request.pageNumber);
                }
                return loaded;
            }
        }

        /**
         * Takes the loaded image as the page's bitmap while the page is still shown, with the scale
         * from its pixels to page units.
         */
        public final void onPageBitmap(final TileRequest request, final Bitmap loaded) {
            final Page page = this.page;
            // A result for a page no longer shown is recycled instead of drawn.
            if (page == null || page.number != request.pageNumber || page.rect == null) {
                loaded.recycle();
                return;
            }
            final Bitmap previous = bitmap;
            bitmap = loaded;
            // Example: page 1000 wide and image 500 wide give zoomScale 2 and baseScale 0.5.
            zoomScale = (float) page.rect.width / loaded.getWidth();
            baseScale = 1.0F / zoomScale;
            // The previous image is recycled only after the new one replaces it.
            if (previous != null && previous != loaded) {
                previous.recycle();
            }
            BaseRenderView.this.postInvalidate();
        }

        @Override
        public final void render(final TileRequest request) {
            if (page == null) {
                return;
            }

            // Only one page load runs at a time: a new request disposes the previous one.
            if (loadSubscription != null) {
                io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(loadSubscription);
            }

            final java.util.concurrent.Callable<Bitmap> provider = () -> loadPageBitmap(request);
            final Single single = new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(provider);
            // Loaded on the computation scheduler and applied on the main thread; errors are only
            // logged.
            final Single scheduled = single.subscribeOn(Schedulers.computation()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            final io.reactivex.rxjava3.functions.Consumer<Bitmap> consumer = loaded -> onPageBitmap(request, loaded);
            final io.reactivex.rxjava3.functions.Consumer<Throwable> onError = throwable -> Logger.error(throwable);
            final io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer = new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(consumer, onError);
            scheduled.subscribe(observer);
            loadSubscription = observer;
        }

        @Override
        public final void release() {
            // Releases in order: loads, render task, tile grid (marked destroyed, detached,
            // bitmaps recycled, archive closed), then the 3×3 tiles.
            super.release();

            if (loadSubscription != null) {
                io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(loadSubscription);
                loadSubscription = null;
            }

            if (renderSubscription != null) {
                io.reactivex.rxjava3.internal.disposables.DisposableHelper.dispose(renderSubscription);
                renderSubscription = null;
            }

            final TileGrid grid = tileGrid;
            if (grid != null) {
                grid.destroyed = true;
                grid.listener = null;
                for (int row = 0; row < grid.rows; row++) {
                    for (int column = 0; column < grid.cols; column++) {
                        final TileGrid.Tile tile = grid.tiles[row][column];
                        final Bitmap tileBitmap = tile.bitmap;
                        if (tileBitmap != null) {
                            tileBitmap.recycle();
                            tile.bitmap = null;
                        }
                    }
                }
                final ZipFile zipFile = grid.zipFile;
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                    grid.zipFile = null;
                }
                tileGrid = null;
            }

            if (tiles != null) {
                for (final Bitmap[] tileRow : tiles) {
                    for (final Bitmap tile : tileRow) {
                        if (tile != null) {
                            tile.recycle();
                        }
                    }
                }
                tiles = null;
            }
        }

        @Override
        public final void setPage(final Page page) {
            super.setPage(page);

            if (this.page != null) {
                // Base scale from the page's first zoom scale as a percentage, e.g. 150 gives 1.5.
                baseScale = this.page.zoomScales[0] / 100.0F;
            }
        }

        @Override
        public final IdleTimeoutActivity getActivity() {
            return (IdleTimeoutActivity) BaseRouter.getActivity(BaseRenderView.this.getContext());
        }

        @Override
        public final boolean isLoaded() {
            // Loaded means a whole image or the 3×3 tiles exist.
            return bitmap != null
                    || tiles != null;
        }
    }

    /**
     * Draws PDF pages in two ways. render() renders the whole page on a new thread through
     * renderPage, renderTile and onBitmapLoaded; draw() sends tile requests for the visible part
     * through a debounced queue to renderTiles. The renderedRequest field is read and swapped
     * under lock.
     */
    public final class PdfPageRenderer extends PageView {

        public BaseRenderView getRenderView() {
            return BaseRenderView.this;
        }

        public static final int DEFAULT_VALUE = 0;
        /**
         * Whole-page render started by render(); a new render cancels it.
         */
        public io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber tileSubscription;
        public Bitmap pendingBitmap;
        /**
         * Tile requests already in hand: current, being rendered (active), emitted but not started
         * (pending), or shown (rendered). draw compares new requests against all four before
         * sending.
         */
        public volatile TileRequest currentRequest;
        public volatile TileRequest activeRequest;
        public TileRequest renderedRequest;
        public volatile TileRequest pendingRequest;
        /**
         * Emitter of the request queue. It is set asynchronously once the subscription made in
         * setPage reaches the source, and draw sends nothing while it is null.
         */
        public io.reactivex.rxjava3.core.FlowableEmitter<? super TileRequest> emitter;
        public io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber warmupSubscription;
        public Object lock = new Object();
        public final io.reactivex.rxjava3.internal.operators.flowable.FlowableDebounceTimed requestQueue;

        public PdfPageRenderer() {
            // The source keeps its emitter, through which draw() sends the tile requests.
            final io.reactivex.rxjava3.core.FlowableOnSubscribe<TileRequest> source = e -> emitter = e;
            // LATEST keeps only the newest request while the consumer is busy.
            final io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.LATEST;
            Objects.requireNonNull(mode, "mode is null");
            final io.reactivex.rxjava3.core.Flowable requests = new io.reactivex.rxjava3.internal.operators.flowable.FlowableCreate<>(source, mode).subscribeOn(BaseRenderView.renderScheduler).observeOn(Schedulers.computation());
            final int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
            io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(bufferSize, "capacity");
            final io.reactivex.rxjava3.core.Flowable buffered = new io.reactivex.rxjava3.internal.operators.flowable.FlowableOnBackpressureBuffer<>(requests, bufferSize, false, false, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
            // Only the last request of a burst passes. Example: requests at 0, 20 and 40 ms
            // deliver just the 40 ms one, at about 90 ms.
            requestQueue = (io.reactivex.rxjava3.internal.operators.flowable.FlowableDebounceTimed) buffered.debounce(50L, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        @Override
        public final void draw(Canvas canvas, float ratio, float x, float y, boolean optimized) {
            final Page page = this.page;
            if (page == null) {
                return;
            }
            setDrawnAt(x, y, ratio);

            final RectF bounds = page.rect.toScaledRectF(ratio);
            // A page wholly left or right of the canvas is skipped.
            if (!(bounds.width() + x < 0.0F) && !(x > canvas.getWidth())) {
                boolean hasTileContent = isLoaded();

                try {
                    // With nothing loaded, the page area is filled with the background colour if
                    // the document opens, otherwise with the placeholder grey.
                    if (!hasTileContent) {
                        bounds.offset(x, y);
                        canvas.drawRect(bounds,
                                controller.openDocument(this.page.number, false) != null ? selectionPaint : placeholderPaint);
                    }
                    else {
                        boolean hasTiles;

                        // Draw tiles if available
                        synchronized (lock) {
                            final TileRequest rendered = renderedRequest;
                            if (rendered != null && !rendered.hasMissingTiles()) {
                                final TileRequest request = renderedRequest;
                                // Tiles rendered at one zoom are drawn at another by the ratio of
                                // the two. Example: tiles at zoom 2 drawn at ratio 3 scale by 1.5.
                                // Only complete tile sets are drawn.
                                final float relativeScale = ratio / request.zoom;

                                for (final Tile tile : request.tiles) {
                                    final Bitmap tileBitmap = tile.bitmap;
                                    if (tileBitmap != null && !tileBitmap.isRecycled()) {
                                        final Matrix m = new Matrix();
                                        m.postScale(relativeScale, relativeScale);
                                        final Rect rect = tile.rect;
                                        m.postTranslate(rect.left * relativeScale + x, rect.top * relativeScale + y);
                                        canvas.drawBitmap(tileBitmap, m, backgroundPaint);
                                        hasTileContent = true;
                                    }
                                }
                                hasTiles = true;
                            } else {
                                hasTiles = false;
                            }
                        }

                        if (!hasTiles) {
                            // Draw bitmap if available
                            final Matrix m = new Matrix();
                            final float scale = zoomScale * ratio;
                            m.postScale(scale, scale);
                            m.postTranslate(x, y);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                canvas.drawBitmap(bitmap, m, tilePaint);
                            }
                        }
                    }

                    // In fit-to-width, tiles of the current request for this page are drawn on
                    // top.
                    if (isFitToWidth() && currentRequest != null && currentRequest.pageNumber == this.page.number) {
                        final float relativeScale = ratio / currentRequest.zoom;

                        for (final Tile tile : currentRequest.tiles) {
                            final Bitmap tileBitmap = tile.bitmap;
                            if (tileBitmap != null && !tileBitmap.isRecycled()) {
                                final Matrix m = new Matrix();
                                m.postScale(relativeScale, relativeScale);
                                final Rect rect = tile.rect;
                                m.postTranslate(rect.left * relativeScale + x, rect.top * relativeScale + y);
                                canvas.drawBitmap(tileBitmap, m, backgroundPaint);
                                hasTileContent = true;
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                }

                // request sharper tiles for the visible part of the page
                if (!scaling && optimized && animationEnded && isFitToWidth()) {
                    final int pageNumber = this.page.number;
                    final int left = (int) -x;
                    final int top = (int) -y;
                    final PdfDocument document = controller.openDocument(pageNumber, true);
                    if (document != null && !scaling) {
                        final int docWidth = (int) (document.getWidth(pageNumber) * ratio);
                        final int docHeight = (int) (document.getHeight(pageNumber) * ratio);

                        // Visible area in document pixels at this ratio, capped by the document
                        // size. Example: x -300, y -100, view 1080×1800, document 2000×3000 gives
                        // (300, 100, 1380, 1900), aligned to (256, 0, 1536, 2048).
                        final Rect visibleRect = new Rect(left, top,
                                Math.min(BaseRenderView.this.getWidth() + left, docWidth),
                                Math.min(BaseRenderView.this.getHeight() + top, docHeight));
                        final Rect tileContainer = alignRectToTiles(visibleRect);

                        final TileRequest r = new TileRequest(pageNumber, tileContainer, ratio);

                        // A request equal to the current, active, pending or rendered one is not sent again.
                        // Equality needs the same page, the exact same float zoom and the same
                        // rectangle.
                        if (!r.equals(currentRequest) && !r.equals(activeRequest) && !r.equals(pendingRequest)
                                && !r.equals(renderedRequest)) {
                            fillTiles(visibleRect, r.tiles, docWidth, docHeight);

                            if (r.tiles.size() != 0) {
                                // A render already in progress is stopped so the new request does
                                // not wait behind it.
                                if (activeRequest != null) {
                                    controller.openDocument(r.pageNumber, false).stopRenderBitmap();
                                }

                                final io.reactivex.rxjava3.core.FlowableEmitter requestEmitter = emitter;
                                // pendingRequest is set before emitting so a redraw during the
                                // handoff does not send it twice.
                                if (requestEmitter != null && !requestEmitter.isCancelled()) {
                                    try {
                                        pendingRequest = r;
                                        emitter.onNext(r);
                                    } catch (IllegalStateException e) {
                                        Logger.error(e);
                                    }
                                }
                            }
                        }
                    }
                }

                // Overlays follow the page content: blocks, badges, search highlights and expunges
                // at the page origin.
                if (hasTileContent) {
                    drawItems(blocks, canvas, x, y, ratio, 1.0f, itemListener);
                    final float opacity = getDisplayBox().getMinZoom();
                    drawItems(badges, canvas, x, y, ratio, opacity, null);

                    drawSearchHighlights(this, canvas, this.page, x, y, ratio);

                    final ArrayList<Expunge> expunges = this.page.expunges;
                    if (expunges != null) {
                        for (Expunge expunge : expunges) {
                            final PageRect pageBounds = this.page.rect;
                            ExpungeRenderer.draw(expunge, canvas,
                                    pageBounds.left * ratio + x,
                                    pageBounds.top * ratio + y,
                                    ratio);
                        }
                    }
                }
            }
        }

        @Override
        public final boolean isLoaded() {
            // Loaded means a whole-page bitmap or a complete rendered tile set, read under lock.
            synchronized (lock) {
                if (bitmap == null) {
                    final TileRequest rendered = renderedRequest;
                    if (rendered == null || rendered.hasMissingTiles()) {
                        return false;
                    }
                }
                return true;
            }
        }

        @Override
        public final void render(final TileRequest request) {
            if (page == null) {
                return;
            }

            // One whole-page render at a time; the result reaches ViewConsumerDispatcher on the
            // main thread.
            if (tileSubscription != null) {
                io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.cancel(tileSubscription);
            }

            Objects.requireNonNull(request, "item is null");
            tileSubscription = (io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber) io.reactivex.rxjava3.core.Flowable.just(request)
                    .map(r -> renderPage(r))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ViewConsumerDispatcher(this, 10), ManageActionHandler.Companion.getINSTANCE());
        }

        @Override
        public final void release() {
            super.release();

            // Cancelling the queue subscription drops the emitter, so the next setPage subscribes
            // again.
            if (warmupSubscription != null) {
                io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.cancel(warmupSubscription);
                emitter = null;
            }

            if (tileSubscription != null) {
                io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.cancel(tileSubscription);
                tileSubscription = null;
            }

            if (currentRequest != null) {
                currentRequest.recycle();
                currentRequest = null;
            }

            // Recycled under the lock so draw never sees a half-released tile set.
            synchronized (lock) {
                if (renderedRequest != null) {
                    renderedRequest.recycle();
                    renderedRequest = null;
                }
            }
        }

        @Override
        public final void setPage(final Page page) {
            super.setPage(page);
            // Subscribes to the request queue once per emitter; each delivered request goes to
            // renderTiles.
            if (emitter == null) {
                warmupSubscription = (io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber) requestQueue.subscribe(
                        r -> renderTiles((TileRequest) r),
                        ManageActionHandler.Companion.getINSTANCE());
            }
        }

        public final void fillTiles(final Rect tileContainer, final List tiles, final int docWidth, final int docHeight) {
            // Adds 256-pixel tiles for the container, looking one tile beyond it on each side
            // within the document, and skips tiles already listed. Only tiles intersecting the
            // container are added. Example: container (256, 0, 1536, 2048) gives columns 1–5 and
            // rows 0–7, 40 tiles.
            final int maxRows = (int) Math.ceil(docHeight / 256f);
            final int maxColumns = (int) Math.ceil(docWidth / 256f);

            final int colStart = Math.max(tileContainer.left / 256 - 1, 0);
            final int rowStart = Math.max(tileContainer.top / 256 - 1, 0);

            final int colEnd = Math.min(tileContainer.right / 256 + 1, maxColumns);
            final int rowEnd = Math.min(tileContainer.bottom / 256 + 1, maxRows);

            final List<Tile> checkedTiles = new ArrayList<Tile>(tiles);
            for (int r = rowStart; r < maxRows; r++) {
                if (r >= rowEnd) {
                    break;
                }

                for (int c = colStart; c < maxColumns; c++) {
                    if (c >= colEnd) {
                        break;
                    }

                    final Rect rect = new Rect();
                    rect.left = c * 256;
                    rect.top = r * 256;
                    rect.right = rect.left + 256;
                    rect.bottom = rect.top + 256;

                    if (Rect.intersects(tileContainer, rect)) {
                        boolean match = false;
                        for (final Tile prevTile : checkedTiles) {
                            if (prevTile.rect.equals(rect)) {
                                match = true;
                                break;
                            }
                        }

                        if (!match) {
                            tiles.add(new Tile(rect));
                        }
                    }
                }
            }
        }

        public final Bitmap cropTile(final Tile tile, final Bitmap source, final Rect tileBounds, final int docWidth, final int docHeight) {
            if (tileBounds == null || tile.rect == null) {
                return null;
            }

            try {
                if (source.isRecycled()) {
                    return null;
                }

                // Tiles at the document's right or bottom edge are cut short. Example: document
                // 2000 wide, tile from 1792 gives width 208.
                int width = tile.rect.right < docWidth ? tile.rect.width() : docWidth - tile.rect.left;
                int height = tile.rect.bottom < docHeight ? tile.rect.height() : docHeight - tile.rect.top;

                // The tile must lie inside the source, which covers tileBounds; otherwise null is
                // returned and the tile stays missing.
                final boolean valid = tile.rect.left - tileBounds.left + width <= source.getWidth()
                        && tile.rect.top - tileBounds.top + height <= source.getHeight()
                        && tile.rect.left >= tileBounds.left
                        && tile.rect.top >= tileBounds.top;

                if (valid) {
                    return Bitmap.createBitmap(source, tile.rect.left - tileBounds.left, tile.rect.top - tileBounds.top,
                            width, height);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }

            return null;
        }

        public final boolean isRequestCurrent(final TileRequest request, final io.reactivex.rxjava3.core.FlowableEmitter<?> subscriber) {
            if (subscriber != null && subscriber.isCancelled()) {
                return false;
            }

            return page != null && request.pageNumber == page.number;
        }

        public final synchronized boolean renderTile(final io.reactivex.rxjava3.core.FlowableEmitter subscriber, final TileRequest request, final Bitmap contentBitmap, final File cacheFile) {
            // Synchronized on the renderer so whole-page renders do not overlap. The request is
            // dropped if its emission was cancelled or its page is no longer shown.
            if ((subscriber != null && subscriber.isCancelled()) || !isRequestCurrent(request, emitter)) {
                return false;
            }

            final PdfDocument document = controller.openDocument(request.pageNumber, true);
            if (document == null || document.isReleased()) {
                return false;
            }

            // The copy is taken before rendering. The content is filled white and then rendered
            // with the background colour.
            final Bitmap watermarkBitmap = contentBitmap.copy(contentBitmap.getConfig(), true);
            Canvas c1 = new Canvas(watermarkBitmap);
            Canvas c2 = new Canvas(contentBitmap);
            c2.drawColor(Color.WHITE);

            boolean rendered = false;
            try {
                final int pageNumber = request.pageNumber;
                final float zoom = request.zoom;
                rendered = document.renderPageToBitmapWithBackground(contentBitmap, pageNumber, zoom, zoom, backgroundColor);

                // Checked again after the slow render, because the page may have changed
                // meanwhile.
                if ((subscriber != null && subscriber.isCancelled()) || !isRequestCurrent(request, emitter)) {
                    return false;
                }

                if (rendered) {
                    if (AppContainer.peekInstance().getAppConfiguration().watermark.enabled) {
                        // With the watermark on, the rendered page is copied into the second
                        // bitmap, the text is written there, and the result is blended back at
                        // alpha 3.
                        c1.drawBitmap(contentBitmap, 0.0F, 0.0F, null);
                        final Service service = AppContainer.peekInstance().getServiceManager()
                                .getService(currentPage.layout.getIssue().getServiceName());
                        final String watermark = searchTextRenderer.buildUrl(service);
                        for (int i = 0; i < 2; i++) {
                            for (int j = 0; j < 3; j++) {
                                // Text is written in 2 columns × 3 rows with random jitter. The
                                // left column starts within 50 px of the left edge and the right
                                // one within 50 px of the middle; rows sit at the top (one text
                                // height down), middle and bottom edge.
                                final int columnX = contentBitmap.getWidth() * i / 2;
                                final float x = new Random().nextInt((i == 0 ? 0 : 50) + 50) - (i == 0 ? 0 : 50) + columnX;
                                final float rowY = (j == 0 ? textPaint.getTextSize() : 0.0F) + contentBitmap.getHeight() * j / 2;
                                final int jitter = new Random().nextInt(50 + (i == 0 ? 0 : 50));
                                final int shift = i == 0 ? 0 : 50;
                                c1.drawText(watermark, x, rowY + (jitter - shift), textPaint);
                            }
                        }

                        c2.drawBitmap(watermarkBitmap, 0.0F, 0.0F, watermarkPaint);
                    }

                    try {
                        // Saving failures only log; the page is still shown.
                        cacheBitmap(BaseRenderView.this, contentBitmap, cacheFile);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }

            return rendered;
        }

        /**
         * Renders the whole page at the request's zoom (kept in the PDF cache too) and makes it
         * the page's bitmap; false when the page is not available or the request went stale.
         */
        public final boolean renderPage(final TileRequest request) {
            final PdfDocument document = controller.openDocument(request.pageNumber, true);
            if (document == null || document.isReleased()) {
                return false;
            }
            // Page size in pixels at the request's zoom, at least 1×1. The cache file is named
            // page_widthxheight.jpg, e.g. "12_2000x3000.jpg".
            final int width = Math.max(1, (int) (document.getWidth(request.pageNumber) * request.zoom));
            final int height = Math.max(1, (int) (document.getHeight(request.pageNumber) * request.zoom));
            final Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            final File cacheFile = new File(getPdfCacheDir(), request.pageNumber + "_" + width + "x" + height + ".jpg");
            // A failed or stale render recycles its bitmap.
            if (!renderTile(emitter, request, content, cacheFile)) {
                content.recycle();
                return false;
            }
            return onBitmapLoaded(emitter, request, content);
        }

        /**
         * Renders the tiles of a request for the visible part of a zoomed page and swaps them in
         * for the ones drawn so far.
         */
        public final void renderTiles(final TileRequest request) {
            // Marks the request as in progress and no longer pending, so draw will not send it
            // again.
            activeRequest = request;
            pendingRequest = null;
            try {
                final PdfDocument document = controller.openDocument(request.pageNumber, true);
                if (document == null || document.isReleased() || !isRequestCurrent(request, emitter)) {
                    return;
                }
                final Rect area = request.rect;
                final int docWidth = (int) (document.getWidth(request.pageNumber) * request.zoom);
                final int docHeight = (int) (document.getHeight(request.pageNumber) * request.zoom);
                // The slice is cut at the document's right and bottom. Example: area (256, 0,
                // 1536, 2048) in a 2000×3000 document gives 1280×2048.
                final int width = Math.max(1, Math.min(area.width(), docWidth - area.left));
                final int height = Math.max(1, Math.min(area.height(), docHeight - area.top));
                final Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                if (document.renderPageSliceToBitmap(content, request.pageNumber, area.left, area.top, width, height,
                        request.zoom, request.zoom)) {
                    for (final Tile tile : request.tiles) {
                        tile.bitmap = cropTile(tile, content, area, docWidth, docHeight);
                    }
                }
                content.recycle();
                // A stale request or any missing tile discards the set; the tiles shown so far
                // stay.
                if (!isRequestCurrent(request, emitter) || request.hasMissingTiles()) {
                    request.recycle();
                    return;
                }
                final TileRequest previous;
                // The new set replaces the old under the lock; the old one is recycled outside it.
                synchronized (lock) {
                    previous = renderedRequest;
                    renderedRequest = request;
                }
                if (previous != null && previous != request) {
                    previous.recycle();
                }
                BaseRenderView.this.postInvalidate();
            } finally {
                activeRequest = null;
            }
        }

        public final boolean onBitmapLoaded(final io.reactivex.rxjava3.core.FlowableEmitter subscriber, final TileRequest request, Bitmap contentBitmap) {
            if (isRequestCurrent(request, subscriber)) {
                // The request zoom becomes pixels per page unit. Example: page 1000 wide and
                // bitmap 2000 wide give zoomScale 0.5 and zoom 2.
                zoomScale = (float) page.rect.width / contentBitmap.getWidth();
                request.zoom = 1.0F / zoomScale;
                try {
                    // split a large preview into tiles
                    if (isRequestCurrent(request, subscriber) && !contentBitmap.isRecycled()
                            && (contentBitmap.getWidth() > 256 || contentBitmap.getHeight() > 256)) {
                        final TileRequest request2 = new TileRequest(request.pageNumber,
                                new Rect(0, 0, contentBitmap.getWidth(), contentBitmap.getHeight()), request.zoom);
                        fillTiles(request2.rect, request2.tiles, contentBitmap.getWidth(), contentBitmap.getHeight());

                        for (Tile tile : request2.tiles) {
                            if (!isRequestCurrent(request, subscriber)) {
                                break;
                            }

                            tile.bitmap = cropTile(tile, contentBitmap, request2.rect, contentBitmap.getWidth(),
                                    contentBitmap.getHeight());
                        }

                        if (isRequestCurrent(request, subscriber) && !request2.hasMissingTiles()) {
                            synchronized (lock) {
                                renderedRequest = request2;
                                for (final Tile tile2 : request2.tiles) {
                                    tile2.bitmap = tile2.bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                }
                            }
                            contentBitmap.recycle();
                            contentBitmap = null;
                        }
                        else {
                            request2.recycle();
                        }
                    }
                } catch (Error err) {
                    Logger.error(err);
                }

                // The previous bitmap is recycled on the next main-thread pass rather than during
                // this frame.
                if (isRequestCurrent(request, subscriber)) {
                    final Bitmap prevBitmap = bitmap;
                    bitmap = contentBitmap;
                    if (prevBitmap != null) {
                        BaseRenderView.this.post(() -> {
                            try {
                                if (!prevBitmap.isRecycled()) {
                                    prevBitmap.recycle();
                                }
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        });
                    }
                }
            }
            else {
                contentBitmap.recycle();
            }
            // Reports whether the request still belonged to the shown page.
            return isRequestCurrent(request, subscriber);
        }

        @Override
        public final IdleTimeoutActivity getActivity() {
            return (IdleTimeoutActivity) BaseRouter.getActivity(BaseRenderView.this.getContext());
        }
    }

    /**
     * Moves the content by whole boxes. The number of boxes depends on the fling distance, and
     * each frame adds its share of the total step through scrollBy.
     */
    public final class FlingAnimation extends Animation {

        public float ot = 0.0F;
        public int px;
        public boolean backward;
        public int pw;
        public int pageIndex;
        public int pages;
        public float step;

        public FlingAnimation(float distance) {
            px += Math.abs(offsetX);
            backward = distance < 0.0F;
            pw = getDisplayBox().getWidth() + PAGE_GAP;
            // Distances under 8000 move one box. Longer ones move distance / (4 × pitch) boxes,
            // rounded half away from zero. Example: -12000 with pitch 1012 gives -3.46, cut to -3.
            pageIndex = (int) (Math.abs(distance) < 8000.0F ? (backward ? -1 : 1) : distance / (pw * 4.0F)
                    + (backward ? -0.5 : 0.5));

            final boolean singlePage = isSinglePage();
            // The count is limited by the pages left in that direction, halved for spreads:
            // negative distances count pages after the current one, positive ones count the
            // current page's number.
            if (backward) {
                int total = currentPage.layout.getPages(false).size() - currentPage.number;
                if (!singlePage) {
                    total /= 2;
                }
                if (Math.abs(pageIndex) > total) {
                    pageIndex = -total;
                }
            }
            else {
                int total = currentPage.number;
                if (!singlePage) {
                    total /= 2;
                }
                else {
                    total -= 1;
                }
                if (Math.abs(pageIndex) > total) {
                    pageIndex = total;
                }
            }

            pages = Math.abs(pageIndex);
            // One box goes to the sibling's resting position; more boxes go a whole number of
            // pitches from the box's left.
            if (pages < 2) {
                step = backward
                        ? -getDisplayBox().getWidth() - offsetX - PAGE_GAP + getSiblingOffset(true)
                        : getViewWidth() - offsetX + PAGE_GAP - getSiblingOffset(false);
            }
            else {
                step = pageIndex * pw - offsetX + getDisplayBox().getLeft();
            }
            // Durations: 500 ms, 750 ms for two boxes, 1000 ms for more than three.
            int duration = 500;
            if (pages == 2) {
                duration *= 1.5;
            }
            else if (pages > 3) {
                duration = 1000;
            }

            setDuration(duration);
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame scrolls by step times the time elapsed since the previous frame, so the
            // total equals step once time reaches 1, though scrollBy's clamps may cut it.
            float mod = interpolatedTime - ot;
            ot = interpolatedTime;

            float mod2 = step * mod;

            if ((px += Math.abs(mod2)) >= pw) {
                px = 0;
            }

            scrollBy(mod2, 0.0F);
        }
    }

    public class OffsetAnimation extends Animation {

        public final float dx;
        public final float dy;
        public float ot;

        public OffsetAnimation(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            this.ot = 0.0F;
            this.setDuration(500L);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Incremental like FlingAnimation. Example: dx -490 with frames at 0.3, 0.7 and 1.0
            // scrolls -147, -196 and -147.
            final float mod = interpolatedTime - ot;
            ot = interpolatedTime;
            scrollBy(dx * mod, dy * mod);
        }
    }

    /**
     * Inertial scroll: dx and dy are total distances over the animation. Each frame's share is
     * clamped so the box never leaves the view's edges.
     */
    public final class EdgeAnimation extends Animation {

        public final float dx;
        public final float dy;
        public float ot;

        public EdgeAnimation(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            ot = 0.0F;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            if (currentPage == null) {
                return;
            }

            float mod = interpolatedTime - ot;
            ot = interpolatedTime;
            int vw = getWidth();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float displayBoxWidth = getDisplayBoxWidth();
            float displayBoxHeight = currentPage.rect.height * zoom;

            float modx = dx * mod;
            // A box no wider than the view cannot move sideways; otherwise the step stops at
            // either end.
            if (displayBoxWidth <= vw) {
                modx = 0;
            }
            else if (offsetX + modx > 0) {
                modx = -offsetX;
            }
            else if (offsetX + modx < vw - displayBoxWidth) {
                modx = vw - displayBoxWidth - offsetX;
            }

            float mody = dy * mod;
            // The vertical limit uses the current page's height at the current zoom.
            if (offsetY + mody > 0) {
                mody = -offsetY;
            }
            else if (offsetY + mody < vh - displayBoxHeight) {
                mody = vh - displayBoxHeight - offsetY;
            }

            // Sub-pixel steps are skipped to avoid redraws that move nothing.
            if ((int) modx != 0 || (int) mody != 0) {
                scrollBy(modx, mody);
            }
        }
    }

    public final class ZoomAnimation extends Animation {

        public final float x;
        public final float y;
        public final float z;
        public final float ox;
        public final float oy;
        public final float oz;
        public float os;
        public boolean od;

        /**
         * Remembers the starting offsets and zoom. os is how much the centring margin changes
         * between start and target zoom; od is whether the target fills the view vertically.
         */
        public ZoomAnimation(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.ox = offsetX;
            this.oy = offsetY;
            this.oz = zoom;

            os = getPageVerticalCenter(currentPage, z) - getPageVerticalCenter(currentPage, zoom);
            od = getDisplayBox().getScaledHeight(z) >= getViewHeight();
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame sets the exact target so rounding cannot leave the view off by a
            // fraction.
            if (interpolatedTime == 1.0) {
                offsetX = x;
                offsetY = y;
                zoom = z;
            }
            else {
                offsetX = (x - ox) * interpolatedTime + ox;
                offsetY = (y - oy) * interpolatedTime + oy;
                zoom = (z - oz) * interpolatedTime + oz;

                // While zooming out to a size that still fills the view, offsetY also follows the
                // change in centring margin.
                if (od) {
                    float center = getPageVerticalCenter(currentPage, zoom);

                    if (z < zoom) {
                        offsetY = os * interpolatedTime + offsetY - center;
                    }
                }
            }

            // Each frame notifies listeners like a scroll and redraws.
            touchUpdate();
            invalidate();
        }
    }

    public final class GlowAnimation extends Animation {

        public GlowAnimation(float deltaX, float deltaY) {
            // Only the sign of each step matters: the glow starts 100 px deep toward that side.
            glowOffsetX = deltaX > 0 ? 100 : -100;
            glowOffsetY = deltaY > 0 ? 100 : -100;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame multiplies by 1 - t, so the effect compounds. Example: frames at t 0.5
            // and 0.8 give 100, 50, then 10.
            interpolatedTime = 1 - interpolatedTime;
            glowOffsetX *= interpolatedTime;
            glowOffsetY *= interpolatedTime;
            invalidate();
        }
    }

    /**
     * Snapshot from getRenderViewState for restoreState; displayBox must be set for restoreState
     * to restore offsets.
     */
    public static final class RenderState {
        public float offsetX;
        public float offsetY;
        public float zoom;
        public boolean fitToWidth;
        public Page page;
        public boolean singlePage;
        public float displayBoxWidth;
        public float viewWidth;
        public ViewportController displayBox;
    }

    /**
     * Per-key scratch state in onKeyDown: mapped code, double-press flag, focused page view, and
     * whether a zoom or scroll key handled it.
     */
    public static final class KeyState {
        public KeyEvent event;
        public int keyCode;
        public boolean doublePress;
        public PageView pageView;
        public boolean handled;
    }

    /**
     * Tiles of one page at one zoom. rect is the tile-aligned area in document pixels at that
     * zoom.
     */
    public static final class TileRequest {

        public final ArrayList<Tile> tiles = new ArrayList<>();
        public final int pageNumber;
        public final Rect rect;
        public float zoom;

        public TileRequest(int pageNumber, Rect rect, float zoom) {
            this.pageNumber = pageNumber;
            this.rect = rect;
            this.zoom = zoom;
        }

        public final boolean hasMissingTiles() {
            // A tile without a live bitmap counts as missing; an empty list, as left by recycle,
            // counts as complete.
            for (final Tile tile : tiles) {
                if (tile.bitmap == null || tile.bitmap.isRecycled()) {
                    return true;
                }
            }

            return false;
        }

        public final void recycle() {
            // Recycles every tile bitmap and empties the list.
            for (final Tile tile : tiles) {
                if (tile.bitmap != null) {
                    tile.bitmap.recycle();
                }
            }

            tiles.clear();
        }

        @Override
        public final boolean equals(Object o) {
            // Equal requests need the same page, exactly the same float zoom and the same
            // rectangle.
            return o != null
                    && o instanceof TileRequest
                    && ((TileRequest) o).pageNumber == pageNumber
                    && ((TileRequest) o).zoom == zoom
                    && rect.equals(((TileRequest) o).rect);
        }

        @Override
        public final String toString() {
            return String.format("Page %d %s", pageNumber, rect);
        }
    }

    /**
     * A 256-pixel cell; rect is in document pixels at the owning request's zoom.
     */
    public static final class Tile {

        public Bitmap bitmap;
        public final Rect rect;

        public Tile(Rect rect) {
            this.rect = rect;
        }
    }

    public static final class ScaleTarget {

        public float zoom;
        public float x;
        public float y;
    }

    public interface ReadingMapListener {
        void onReadingMapChanged();
    }

    public interface ViewListener {
        void onBadgeClick(Article article);

        void onBlockClick(Object target);

        void onPageTap(Article article, PointF point, int pageNumber);

        void onToggleToolbar();

        void onViewportChanged();

        void onPageChangeStarted();
    }

    public static final class ScrollRequest {

        /**
         * Horizontal fling speed; null means no direction, so no block is skipped.
         */
        public Float velocityX;
        public boolean snapToArticle;
        public boolean skipPageTurn;
        public boolean skipLoadingDelay;

        /**
         * skipLoadingDelay starts true, so snaps do not block input unless a caller sets it false.
         */
        public ScrollRequest(final boolean snapToArticle, final boolean skipPageTurn) {
            this.snapToArticle = snapToArticle;
            this.skipPageTurn = skipPageTurn;
            this.skipLoadingDelay = true;
        }
    }

    public static final class CacheEntry {

        /**
         * Save subscription for one page file; disposing it cancels the save.
         */
        public io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver task;
        public File file;
    }

    public static final class Throttle {

        /**
         * Milliseconds since the epoch; 0 means no delay.
         */
        public long until;

        public final void delay(final long delayDuration) {
            until = System.currentTimeMillis() + delayDuration;
        }
    }
}
