/*
 * Shows a two-level navigator for an issue: a list of sections (horizontal with prev/next buttons
 * on tablets, vertical on phones) above a horizontal strip of page spreads. loadDocument fills the
 * shared PageSliderController with page groups, spreads and section items, then installs both
 * adapters. Scrolling either list moves the other in proportion, but only from the list stored in
 * activeRecycler, so a scroll made in code does not bounce back. On tablets a floating section
 * label follows the visible spread. Detaching from the window releases the controller's resources
 * and sets detached, which stops setSliderVisible from working afterwards.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.ViewClickListener;

import app.ui.ConfigurationChangeCallbacks;
import app.ui.ViewLayoutUtils;

import authorization.MultiTargetClickListener;


import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.ToolbarClickDispatcher;
import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;

import app.di4.AppContainer;

import ep.odyssey.PdfDocument;

import files.FileUtils;

import app.imageloader.TileTask;

import issue.layout.Page;

import app.consumers.MyLibraryItem;

import app.navigation.BaseRouter;

import newspaper.NewspaperHolder;

import app.pageloader.LayoutTask;
import app.pageloader.NoOpClickListener;
import app.pageloader.PageItem;
import app.pageloader.PageSliderPagesAdapter;
import app.pageloader.PageTouchListener;
import app.pageloader.PageViewHolder;
import app.pageloader.ScrollToPageTask;
import app.pageloader.SectionAdapter;
import app.pageloader.SectionItem;
import app.pageloader.SectionViewHolder;

import app.pdf.PdfDocumentController;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PageSliderView extends RelativeLayout {

    public static final int defaultIndex = 0;

    /**
     * Five density-independent pixels converted to pixels, for example 10 px at density 2.
     * updateSectionLabel adds it as a gap when it pushes the label against a neighbouring section.
     */
    public final int spacing;
    public final RecyclerView sectionView;
    public final RecyclerView pageView;
    public NewspaperHolder newspaperHolder;
    public TextView sectionLabel;
    /**
     * Marks which list the user is driving. Each scroll listener passes its scroll to the other
     * list only when its own list is the one stored here. Null means neither list passes its
     * scroll on, which refreshAdapters uses when it scrolls the strip in code.
     */
    public View activeRecycler;
    /**
     * Holds the spread whose captions highlightPage hid. It is weak so a holder the RecyclerView
     * drops is not kept alive, and it is cleared each time the highlight moves.
     */
    public WeakReference<PageViewHolder> highlightedHolder;
    /**
     * Read once in the constructor, so a preference change has no effect on a slider that already
     * exists.
     */
    public final boolean thumbnailsEnabled;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     * postScrollToPage uses it for its delayed scrolls.
     */
    public Handler handler = new Handler();
    /**
     * Created by a field initializer, so the controller gets this view before the constructor body
     * runs.
     */
    public final PageSliderController controller = new PageSliderController(this);

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be read before the page strip is sized below, because getPagesHeight depends on it.
        thumbnailsEnabled = AppContainer.instance().getUserPreferences().showPageThumbnails;
        LayoutInflater.from(context).inflate(getLayout(), this);

        // Giving the root a click listener makes it clickable, so taps on its empty areas are
        // consumed here.
        setOnClickListener(NoOpClickListener.INSTANCE);

        ImageView backButton = (ImageView) findViewById(R.id.back);
        View hideButton = (ImageView) findViewById(R.id.hide_page_slider);

        if (backButton != null) {
            // The back button is shown only on tablets. On phones it stays in the layout but is
            // hidden.
            backButton.setVisibility(isTablet() ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new ToolbarClickDispatcher(this, 1));
        }
        if (hideButton != null) {
            // Hiding goes through setSliderVisible so the controller state and the toolbar change
            // together.
            hideButton.setOnClickListener(v -> setSliderVisible(false));
        }

        setFocusable(true);

        spacing = (int) (5 * DeviceUtils.density);
        sectionLabel = (TextView) findViewById(R.id.txtSection);
        // Tablets use the horizontal section list with step buttons. Phones use a separate
        // vertical list that gets the centring decoration below.
        if (isTablet()) {
            View sectionViewParent = findViewById(R.id.sectionViewParent);
            if (sectionViewParent != null) {
                sectionViewParent.setVisibility(View.VISIBLE);
            }
            sectionView = (RecyclerView) findViewById(R.id.sectionView);
            sectionView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            findViewById(R.id.btnSectionPrev).setOnClickListener(new MultiTargetClickListener(this, 3));
            findViewById(R.id.btnSectionNext).setOnClickListener(new ViewClickListener(this, 3));
        } else {
            sectionView = (RecyclerView) findViewById(R.id.sectionViewPhone);
            sectionView.setVisibility(View.VISIBLE);
            sectionView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Pads the first row on top by half the list height minus 44 dp, and the last row on
            // the bottom by half the height, so the end sections can scroll to the vertical middle
            // that getSectionScroll measures against. With a measured height of 800 at density 2,
            // the top pad is 400 − 88 = 312 and the bottom pad is 400.
            sectionView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

                    outRect.set(0, pos == 0 ? (int) (sectionView.getMeasuredHeight() / 2f - (int) (44 * DeviceUtils.density)) : 0,
                            0, pos == sectionView.getAdapter().getItemCount() - 1 ? (int) (sectionView.getMeasuredHeight() / 2f) : 0);
                }
            });
        }

        View pageViewParent = findViewById(R.id.pageViewParent);
        // Sets the strip height before the first layout pass. With thumbnails off, the whole strip
        // container is hidden even though its height is still set.
        pageViewParent.getLayoutParams().height = getPagesHeight();
        if (!thumbnailsEnabled) {
            pageViewParent.setVisibility(View.GONE);
        }
        pageView = (RecyclerView) findViewById(R.id.pageView);
        pageView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        pageView.addItemDecoration(createItemDecoration());

        // Fires for user scrolls and for scrolls made in code. syncScrollFromPages moves the
        // sections only while the page list is active, but it always refreshes the label.
        pageView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncScrollFromPages();
            }
        });

        pageView.setOnTouchListener(new PageTouchListener(this));

        // Section scrolls drive the page strip, which scrollPagesToSection guards by
        // activeRecycler. They also rescale the visible phone rows, which refreshVisibleSections
        // does only on phones.
        sectionView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollPagesToSection(PageSliderView.this);
                refreshVisibleSections();
            }
        });

        sectionView.setOnTouchListener(new PageTouchListener(this));
    }

    /**
     * Maps the section list's scroll to a page-strip position. The coefficient is the strip's
     * scrollable width (total item width minus visible width) divided by the section content size,
     * so both ranges line up end to end. The items are then walked, adding up their widths, to
     * find the first item reaching the target pixel. For example, widths of 5000 and 1000 with a
     * content size of 2000 give 2, so a section scroll of 300 targets 600. With 400-px items, item
     * 1 ends at 800 ≥ 600 and the strip scrolls to item 1 with offset 400 − 600 = −200.
     */
    public static void scrollPagesToSection(PageSliderView pageSlider) {
        if (pageSlider.sectionView != pageSlider.activeRecycler || !pageSlider.hasData()) {
            return;
        }

        PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageSlider.pageView.getAdapter();
        float perPixelCoefficient = (pageSliderPagesAdapter.totalWidth - pageSlider.getPagesWidth()) * 1f / pageSlider.getSectionContentSize();
        int sectionScroll = pageSlider.getSectionScroll();

        int pixelsScrolled = (int) (sectionScroll * perPixelCoefficient);
        int scrolledTotal = 0;
        for (int i = 0; i < pageSliderPagesAdapter.getItemCount(); i++) {
            int itemEnd = pageSliderPagesAdapter.getItem(i).getWidth() + scrolledTotal;
            // If no item reaches the target, the loop ends without scrolling.
            if (itemEnd >= Math.abs(pixelsScrolled)) {
                ((LinearLayoutManager) pageSlider.pageView.getLayoutManager())
                        .scrollToPositionWithOffset(i, scrolledTotal - pixelsScrolled);
                break;
            }
            scrolledTotal = itemEnd;
        }

        // Posted so the label is placed after the layout manager applies the new position.
        pageSlider.post(pageSlider::updateSectionLabel);
    }

    /**
     * Estimates the strip's horizontal scroll by adding the widths of all items before the first
     * visible one, plus how far that item sticks out past the left edge. Item 0 is measured from
     * its centerWidth, so the value runs on across zero. With centerWidth 200, a left of 50 gives
     * 150, a left of 0 gives 200 and a left of −30 gives 230. With no visible item the result is
     * 0, and it is never negative.
     */
    private int getPageViewScrollX() {
        if (!hasData())
            return 0;

        PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageView.getAdapter();

        final int firstVisibleItem = ((LinearLayoutManager) pageView.getLayoutManager()).findFirstVisibleItemPosition();

        int res = 0;
        for (int i = 0; i < firstVisibleItem; ++i) {
            res += pageSliderPagesAdapter.getItem(i).getWidth();
        }

        if (firstVisibleItem >= 0) {
            RecyclerView.ViewHolder pageItemView = pageView.findViewHolderForAdapterPosition(firstVisibleItem);
            if (pageItemView != null) {
                res += Math.abs(pageItemView.itemView.getLeft());

                if (firstVisibleItem == 0) {
                    if (pageItemView.itemView.getLeft() >= 0) {
                        res = Math.abs(pageItemView.itemView.getLeft() - pageSliderPagesAdapter.getItem(0).centerWidth);
                    } else {
                        res += pageSliderPagesAdapter.getItem(0).centerWidth;
                    }
                }
            }
        }

        return Math.max(0, res);
    }

    /**
     * Before the first layout the width is 0, so the screen width stands in for it so the
     * coefficient division still has a usable value.
     */
    private int getPagesWidth() {
        View parentView = pageView;
        int pageViewWidth = parentView.getWidth();
        if (pageViewWidth <= 0) {
            pageViewWidth = DeviceUtils.getScreenSize(getContext()).x;
        }

        return pageViewWidth;
    }

    /**
     * The adapter's totalHeight is the summed extent of all sections. For a horizontal list the
     * visible width is taken off to get the scrollable range. If that leaves zero or less because
     * everything fits, the full total is used, so callers never divide by zero or a negative
     * number.
     */
    private int getSectionContentSize() {
        SectionAdapter adapter = (SectionAdapter) sectionView.getAdapter();
        int result = adapter.totalHeight;
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        boolean isHorizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        if (isHorizontal) {
            result -= sectionView.getWidth();
        }

        if (result <= 0) {
            result = adapter.totalHeight;
        }

        return result;
    }

    /**
     * Estimates how far the section list has scrolled by walking the sections in order. Rows
     * without a holder count their full measuredSize. In a horizontal list, attached rows already
     * scrolled out count their full size, and the first row reaching the viewport adds only its
     * hidden left part before the walk stops. In a vertical list the reference line is the middle
     * of the list. The result is truncated to int and never negative.
     */
    private int getSectionScroll() {
        if (!hasData())
            return 0;

        SectionAdapter adapter = (SectionAdapter) sectionView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();

        final float scale = DeviceUtils.density;
        float scrolled = 0f;
        int hintHeight = (int) (20 * scale);

        float heightCenter = sectionView.getMeasuredHeight() / 2f;

        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = sectionView.findViewHolderForPosition(i);
            if (holder != null) {
                boolean isHorizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
                if (isHorizontal) {
                    float currentItemWidth = holder.itemView.getRight() <= 0 ? adapter.getSection(i).measuredSize :
                            Math.abs(holder.itemView.getLeft());

                    scrolled += currentItemWidth;

                    if (holder.itemView.getRight() >= 0) {
                        break;
                    }

                } else {
                    // A row starting at or below the centre line adds nothing and ends the walk.
                    if (holder.itemView.getTop() >= heightCenter) {
                        break;
                    }

                    // Both rects span the same x range of 0 to 20 dp, so whether they intersect
                    // depends only on their vertical extent. The second rect is a window the
                    // height of the section, ending at the centre line.
                    RectF currentItemPos = new RectF(0, holder.itemView.getTop(), hintHeight, holder.itemView.getBottom());
                    RectF centeredSectionPos = new RectF(0, heightCenter - adapter.getSection(i).measuredSize, hintHeight, heightCenter);
                    float currentItemHeight = 0f;

                    // note: intersect() shrinks currentItemPos to the intersection
                    boolean isSectionBlockCentered = currentItemPos.intersect(centeredSectionPos);
                    if (isSectionBlockCentered) {
                        RectF intersectionPos = new RectF(0,
                                Math.max(currentItemPos.top, centeredSectionPos.top),
                                hintHeight,
                                Math.min(currentItemPos.bottom, centeredSectionPos.bottom));

                        // After intersect, top is the larger of the two tops, so this is true only
                        // when the row starts below the window top. Worked case: centre 400 and
                        // size 100 give a window of 300 to 400. A row from 350 to 450 adds 50 and
                        // ends the walk. A row from 250 to 350 adds 100 − 50 = 50 and the walk
                        // goes on.
                        boolean isLastSectionBlockFullyScrolled = currentItemPos.top > centeredSectionPos.top;
                        boolean isLastSection = i == adapter.getItemCount() - 1;
                        boolean showFullHeight = isLastSection || isLastSectionBlockFullyScrolled;
                        if (showFullHeight) {
                            currentItemHeight = intersectionPos.height();
                        } else {
                            float precalculatedSectionHeight = adapter.getSection(i).measuredSize;
                            currentItemHeight = precalculatedSectionHeight - intersectionPos.height();
                        }
                    } else {
                        // An attached row that misses the window entirely, such as one above it,
                        // counts its full precomputed size.
                        currentItemHeight = adapter.getSection(i).measuredSize;
                    }

                    scrolled += currentItemHeight;

                    if (holder.itemView.getBottom() >= heightCenter) {
                        break;
                    }
                }
            } else {
                float currentItemHeight = adapter.getSection(i).measuredSize;

                scrolled += currentItemHeight;
            }
        }

        return Math.max(0, (int) scrolled);
    }

    /**
     * Rebuilds all slider data for a new issue. Items without an issueLayout are ignored and leave
     * the previous state in place. Both subscription sets are cleared first, so nothing from the
     * old document keeps updating the controller.
     */
    public final void loadDocument(MyLibraryItem artObj) {
        if (artObj == null || artObj.issueLayout == null)
            return;

        controller.disposables.clear();
        controller.loadDisposables.clear();
        controller.document = artObj;
        // The old PDF controller is released only after the field stops pointing at it. The field
        // is replaced by a new controller only when the platform supports PDF and the item needs
        // it, and is left null otherwise.
        PdfDocumentController previousPdfController = controller.pageVisibility;
        controller.pageVisibility = null;
        if (PdfDocument.isPDFSupported() && artObj.needsPdf()) {
            controller.pageVisibility = new PdfDocumentController(artObj, false);
        }
        if (previousPdfController != null) {
            previousPdfController.release();
        }

        // group the issue pages by the section they belong to
        HashMap<Integer, List<Page>> pagesBySection = new HashMap<>();
        // Each unique page opens a section, keyed by its index. Pages are taken from the front of
        // the remaining list while they carry the same non-empty section title, or the same number
        // as the section's page. The first mismatch moves on to the next section, so only
        // contiguous runs are grouped. The loops stop early once the view is detached and released
        // is set.
        if (!controller.released) {
            LinkedList<Page> sections = (LinkedList<Page>) controller.document.issueLayout.getUniquePages();
            ArrayList<Page> remainingPages = new ArrayList<>(controller.document.issueLayout.getPages(true));
            for (int i = 0; i < sections.size() && !controller.released; i++) {
                Page section = sections.get(i);
                pagesBySection.put(i, new ArrayList<>());
                while (remainingPages.size() > 0 && !controller.released) {
                    Page page = remainingPages.get(0);
                    String title = page.section;
                    boolean sameSection = (title != null && title.length() != 0 && section.section.equals(page.section))
                            || page.number == section.number;
                    if (!sameSection) {
                        break;
                    }
                    pagesBySection.get(i).add(remainingPages.remove(0));
                }
            }
        }
        controller.pageGroups = pagesBySection;

        // Page numbers run from 1 to getPageCount. Pages the PDF controller already holds are
        // recorded under the set's own lock.
        if (controller.pageVisibility != null) {
            for (int i = 1; i <= controller.document.getPageCount(); i++) {
                if (controller.pageVisibility.isPageLoaded(i)) {
                    synchronized (controller.loadedPageIds) {
                        controller.loadedPageIds.add(i);
                    }
                }
            }
        }
        // Keeping the subscription in disposables lets refreshSections and onDetachedFromWindow
        // cancel it.
        controller.disposables.add(controller.subscribeToPages());
        controller.loadVisiblePages();

        // pair pages into spreads; the first page stays single
        controller.pageItems = new ArrayList<>();
        List<Page> allPages = controller.document.issueLayout.getPages(true);
        for (int i = 0; i < allPages.size(); i++) {
            Page page = allPages.get(i);
            Page rightPage = null;
            Page nextPage = page.number != 1 ? page.getNext() : null;
            // A right page is attached unless the item has access and this is the last page with
            // an even number. Page 1 never gets one, because nextPage stays null for it.
            if (!controller.document.hasAccess() || page.number != allPages.size() || page.number % 2 != 0) {
                rightPage = nextPage;
            }
            PageItem pageItem = new PageItem();
            pageItem.leftPage = page;
            pageItem.rightPage = rightPage;
            controller.pageItems.add(pageItem);
            if (rightPage != null) {
                // When a pair is made, the loop skips one extra list entry, so each entry lands in
                // exactly one spread.
                i++;
            }
        }

        // Builds one matcher per unique page, holding the page range that controller.getPageRange
        // reports for it.
        controller.pageMatchers = new ArrayList<>();
        for (Page section : controller.document.issueLayout.getUniquePages()) {
            controller.pageMatchers.add(new SectionItem(section, controller.getPageRange(section)));
        }

        sectionView.setAdapter(new SectionAdapter(BaseRouter.getActivity(getContext()), this.controller) {
            @Override
            public final void onSectionSelected(final SectionViewHolder sectionHolder) {
                // A section tap schedules a delayed scroll to its page and makes it current.
                // refreshAdapters is called with off set to true, so if it scrolls the strip,
                // activeRecycler becomes null and that scroll does not move the sections back.
                postScrollToPage(sectionHolder.item.page.number);

                activeRecycler = sectionView;

                controller.setCurrentPage(sectionHolder.item.page);

                refreshAdapters(true, true);
            }
        });
        pageView.setAdapter(createPageAdapter());

        // Scrolls the section list to the section whose page number equals the item's zoomLevel.
        // If none matches, position stays at −1.
        final RecyclerView recyclerView = sectionView;
        int position = -1;
        LinkedList<Page> pages = (LinkedList<Page>) artObj.issueLayout.getUniquePages();
        Integer currentZoom = artObj.zoomLevel;
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            if (page.number == currentZoom.intValue()) {
                position = i;
                break;
            }
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * Not final, so a subclass can replace the strip's spacing decoration.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new ItemSpacingDecoration();
    }

    /**
     * A subclass can supply its own page adapter here. This default one handles a page tap.
     */
    public PageSliderPagesAdapter createPageAdapter() {
        return new PageSliderPagesAdapter(BaseRouter.getActivity(getContext()), this.controller) {
            @Override
            public final void onPageSelected(final PageSliderPageView pagePreview) {
                try {
                    // remember current page
                    controller.setCurrentPage(pagePreview.pageItem);
                    activeRecycler = pageView;
                    refreshAdapters(false, false);
                } finally {
                    // In finally, so the delayed scroll is still scheduled if selecting or
                    // refreshing throws.
                    postScrollToPage(pagePreview.pageItem.number);
                }
            }
        };
    }

    /**
     * Resubscribes to page updates only when a document is loaded and no zip file is open.
     * Clearing disposables also drops the subscription made by loadDocument.
     */
    public final void refreshSections() {
        if (this.controller.document != null && controller.zipFile == null) {
            controller.disposables.clear();
            controller.disposables.add(controller.subscribeToPages());
        }
    }

    /**
     * Makes the page strip the driver and brings the section list in line with where the strip is
     * now.
     */
    public void selectPageView() {
        activeRecycler = pageView;
        syncScrollFromPages();
    }

    /**
     * False before loadDocument and after detachment, because both adapters are set to null on
     * detach.
     */
    public final boolean hasData() {
        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageView.getAdapter();

        return sectionAdapter != null && pageSliderPagesAdapter != null &&
                sectionAdapter.getItemCount() > 0 && pageSliderPagesAdapter.getItemCount() > 0;
    }

    /**
     * The inverse of scrollPagesToSection. The page scroll is divided by the same coefficient and
     * the section list is placed at item 0 with that negative offset. For example, with a
     * coefficient of 2 and a page scroll of 600, the sections scroll to offset −300.
     */
    public final void syncScrollFromPages() {
        if (pageView == activeRecycler) {
            if (!hasData())
                return;

            PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageView.getAdapter();

            float perPixelCoefficient = (pageSliderPagesAdapter.totalWidth - getPagesWidth()) * 1f / getSectionContentSize();
            int totalScroll = (int) (getPageViewScrollX() / perPixelCoefficient);

            ((LinearLayoutManager) sectionView.getLayoutManager()).scrollToPositionWithOffset(0, -totalScroll);
        }

        updateSectionLabel();
    }

    /**
     * Height of the page strip, including the thumbnails when they are enabled.
     */
    public int getPagesHeight() {
        // For example, at density 2 with thumbnails off the strip is 100 px tall.
        final float scale = DeviceUtils.density;
        return (thumbnailsEnabled ? PageSliderPageView.getImageHeight() : 0)
                + (int) (50 * scale);
    }

    public final void refreshVisibleSections() {
        if (!isTablet()) {
            // Only the attached children are visited. A child without a containing item view is
            // skipped.
            for (int i = 0; i < sectionView.getChildCount(); i++) {
                final View view = sectionView.findContainingItemView(sectionView.getChildAt(i));
                SectionViewHolder holder = (SectionViewHolder) (view == null ? null : sectionView.getChildViewHolder(view));

                if (holder != null) {
                    holder.updateScale();
                }
            }
        }
    }

    private Page getCurrentPage() {
        return this.controller.getCurrentPage();
    }

    /**
     * Tablet only. Places the floating section label over the spread in view. The spread is the
     * last visible one when the document has access, and the first visible one otherwise. The
     * label text is rebound only when the section changes. The label is then aligned to that
     * spread's edge, pinned to the strip edge while the section continues, and pushed aside by a
     * neighbouring section's spread.
     */
    public final void updateSectionLabel() {
        if (!isTablet()) {
            return;
        }

        // Clears the old highlight first, so an early return below leaves no captions hidden.
        highlightPage(null, null);
        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageView.getAdapter();
        if (sectionAdapter == null || pageSliderPagesAdapter == null) {
            return;
        }

        // find visible page view
        LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
        // The adapters are installed only in loadDocument after the document is set, so the
        // document is present once the check above passes.
        MyLibraryItem artObj = this.controller.document;

        int position;
        final float scale = DeviceUtils.density;
        int margin = (int) (15 * scale); // distance

        // select visible page
        if (artObj.hasAccess()) {
            position = layoutManager.findLastVisibleItemPosition();
        } else {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (position == -1) {
            return;
        }
        PageViewHolder holder = (PageViewHolder) pageView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        PageItem item = pageSliderPagesAdapter.getItem(position);
        PageSliderPageView largestPageView = holder.leftPageView;
        if (artObj.hasAccess()) {
            if (holder.rightPageView.pageItem != null) {
                // The right page wins when its left edge is at most margin pixels past the strip's
                // right edge. For example, a strip of 800, an image of 150 and a margin of 30
                // allow a holder right edge of up to 980.
                if (holder.itemView.getRight() <= pageView.getMeasuredWidth() + holder.rightPageView.getImageWidth() + margin) {
                    largestPageView = holder.rightPageView;
                }
            }
        } else {
            if (holder.rightPageView.pageItem != null) {
                // Without access, the right page wins once the left page and the margin have both
                // scrolled past the strip's left edge.
                if (holder.itemView.getLeft() < -(item.leftWidth + margin)) {
                    largestPageView = holder.rightPageView;
                }
            }
        }
        Page page = largestPageView.pageItem;

        highlightPage(holder, page);

        // rebind only when a new page is displayed
        if (!sectionLabel.getText().equals(page.section)) {
            PageViewHolder.bindText(page, sectionLabel);
            // Finds the spread holding the section's first page. The label's maximum width is set
            // to the width of the page or pages in that spread that belong to the section.
            int sectionIndex = pageSliderPagesAdapter.indexOfPage(controller.findPageMatcher(page).page);
            if (sectionIndex != -1) {
                PageItem pageItem = pageSliderPagesAdapter.getItem(sectionIndex);
                if (pageItem.leftPage != null && pageItem.rightPage != null
                        && pageItem.leftPage.section.equals(pageItem.rightPage.section)) {
                    sectionLabel.setMaxWidth(pageItem.leftWidth + pageItem.rightWidth);
                } else if (pageItem.leftPage != null && pageItem.leftPage.section.equals(page.section)) {
                    sectionLabel.setMaxWidth(pageItem.leftWidth);
                } else if (pageItem.rightPage != null && pageItem.rightPage.section.equals(page.section)) {
                    sectionLabel.setMaxWidth(pageItem.rightWidth);
                }
            }
            // Measuring with unspecified specs gives the label's natural width, which the position
            // sums below use.
            sectionLabel.measure(0, 0);
        }

        int result = 0;
        int pagesWidth = getPagesWidth();
        if (artObj.hasAccess()) {
            // With access, the label ends margin pixels before the spread's right edge but never
            // past the strip. For example, a right edge of 900, a label of 200 and a margin of 30
            // give 670. With a strip of 800 this is capped to 600.
            result = holder.itemView.getRight() - sectionLabel.getMeasuredWidth() - margin;
            result = Math.min(pagesWidth - sectionLabel.getMeasuredWidth(), result);

            if (page.getNext() != null && page.getNext().section.equals(page.section)) {
                result = pagesWidth - sectionLabel.getMeasuredWidth();
            }
        } else {
            // Without access, the label starts margin pixels inside the chosen page and never left
            // of 0. It pins to 0 while the previous page is in the same section.
            result = holder.itemView.getLeft() + margin;
            result = result + largestPageView.getLeft();

            result = Math.max(0, result);

            if (page.getPrevious() != null && page.getPrevious().section.equals(page.section)) {
                result = 0;
            }
        }

        // check if section is positioned on boundary with another section and adjust its position
        // item to the left or right
        Page nextPage = artObj.hasAccess() ? page.getPrevious() : page.getNext();
        if (nextPage != null && holder.item.leftPage != null && holder.item.rightPage != null
                && holder.item.leftPage.section.equals(holder.item.rightPage.section) &&
                (holder.item.leftPage == nextPage || holder.item.rightPage == nextPage)) {
            nextPage = artObj.hasAccess() ? nextPage.getPrevious() : nextPage.getNext();
        }
        final int itemSpacing = spacing;
        if (nextPage != null && !nextPage.section.equals(page.section)) {
            int nextItemIndex = pageSliderPagesAdapter.indexOfPage(nextPage);
            if (nextItemIndex != -1) {
                PageViewHolder nextPageViewHolder = (PageViewHolder) pageView.findViewHolderForAdapterPosition(nextItemIndex);
                if (nextPageViewHolder != null) {
                    // The next section's spread starts at its right edge minus the margin, and
                    // minus the right page when the neighbour is its left page. If that point plus
                    // spacing lies inside the label's area, the label moves right to it.
                    if (artObj.hasAccess()) {
                        // find leftmost edge of the view for the right side, the smallest value
                        int nextPageStart = nextPageViewHolder.itemView.getRight() - margin;
                        if (nextPage.equals(nextPageViewHolder.leftPageView.pageItem)
                                && nextPageViewHolder.rightPageView.pageItem != null) {
                            nextPageStart -= nextPageViewHolder.rightPageView.getWidth();
                        }

                        if (nextPageStart + itemSpacing > pageView.getMeasuredWidth() - sectionLabel.getMeasuredWidth()) {
                            result = nextPageStart + itemSpacing;
                        }
                    } else {
                        // find rightmost edge of the view for the left side, the most-right value
                        int nextPageStart = nextPageViewHolder.itemView.getLeft() + margin;
                        if (nextPage.equals(nextPageViewHolder.rightPageView.pageItem)) {
                            nextPageStart += nextPageViewHolder.rightPageView.getLeft();
                        }

                        int sectionEnd = sectionLabel.getMeasuredWidth() + itemSpacing;
                        if (sectionEnd > nextPageStart) {
                            result = nextPageStart - sectionEnd;
                        }
                    }
                }
            }

        }
        sectionLabel.setTranslationX(result);

        // clear text if page numbers are not defined
        if (String.valueOf(page.number).equals(page.section)) {
            sectionLabel.setText("");
        }
    }

    /**
     * Restores full alpha on the previously hidden captions, then, for a new container, hides its
     * double caption and the caption of whichever side shows the page. Passing null for the
     * container only clears the highlight.
     */
    public final void highlightPage(PageViewHolder container, Page page) {
        if (highlightedHolder != null) {
            PageViewHolder holder = highlightedHolder.get();
            if (holder != null) {
                holder.sectionText.setAlpha(1f);
                holder.rightSectionText.setAlpha(1f);
                holder.doubleSectionText.setAlpha(1f);
            }
            highlightedHolder = null;
        }
        if (container != null) {
            highlightedHolder = new WeakReference<>(container);
            container.doubleSectionText.setAlpha(0f);
            if (page == null || !page.equals(container.item.leftPage)) {
                container.sectionText.setAlpha(1f);
            } else {
                container.sectionText.setAlpha(0f);
            }
            if (page == null || !page.equals(container.item.rightPage)) {
                container.rightSectionText.setAlpha(1f);
            } else {
                container.rightSectionText.setAlpha(0f);
            }
        }
    }

    public final void postScrollToPage(final int pageNumber) {
        // The scroll runs 200 ms later on the view's handler, after the adapter refresh that
        // callers start.
        handler.postDelayed(new ScrollToPageTask(this, pageNumber), 200);
    }

    // scroll up/down by one item
    public final void scrollSectionByPage(boolean up) {
        // Only completely visible rows count. If none is fully visible, nothing scrolls. For
        // example, with rows 3 to 5 fully visible, up targets 2 and down targets 6.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        final int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstVisiblePosition == -1 || lastVisiblePosition == -1) {
            return;
        }
        int workingIndex = firstVisiblePosition;
        if (up) {
            workingIndex -= 1;
            layoutManager.scrollToPosition(workingIndex);
        } else {
            workingIndex = lastVisiblePosition + 1;
            layoutManager.scrollToPosition(workingIndex);
        }
    }

    /**
     * Showing needs data, a current page, a document and an attached view. Hiding needs everything
     * except the current page. Showing marks the controller ready, reloads visible pages, pins the
     * toolbar, and resets and refreshes both lists before the view becomes visible.
     */
    public final void setSliderVisible(boolean sliderVisible) {
        if (hasData() && (!sliderVisible || getCurrentPage() != null)
                && !detached && controller.document != null) {
            controller.ready = sliderVisible;
            controller.loadDisposables.clear();
            if (controller.ready) {
                controller.loadVisiblePages();
            }
            if (newspaperHolder != null) {
                if (sliderVisible) {
                    newspaperHolder.newspaperView.setToolbarAutoHide(false);
                } else {
                    newspaperHolder.newspaperView.setToolbarVisible(true);
                }
                newspaperHolder.newspaperView.refreshToolbar();
            }

            if (sliderVisible) {
                resetAndShow();
            }

            setVisibility(sliderVisible ? VISIBLE : GONE);
            return;
        }

        // slider is not calculated yet or view has no data
        controller.ready = false;
        controller.loadDisposables.clear();
        if (controller.ready) {
            controller.loadVisiblePages();
        }
    }

    public boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    public final void resetAndShow() {
        // 1. refresh lists (section/page) with data
        // 2. scroll page list to active page

        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        // Sections are measured before any refresh, because the scroll mapping relies on their
        // measured sizes.
        if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            sectionAdapter.measureSections();
        }

        activeRecycler = pageView;
        // restore current page from controller
        this.controller.setCurrentPage(null);
        updateSectionLabel();
        // Refreshes and scrolls to the current page now, and again 100 ms later. The posted
        // selectPageView then makes the strip the driver and syncs the sections.
        refreshAdapters(false, true);

        postDelayed(() -> refreshAdapters(false, true), 100);

        post(this::selectPageView);
    }

    /**
     * Notifies both adapters. With scrollToRecent set, the strip scrolls only when the current
     * page's spread is not completely visible. The spread's left page is then placed to end at the
     * strip's centre: a width of 800 and a leftWidth of 150 give an offset of 250, so the left
     * page spans 250 to 400.
     */
    public final void refreshAdapters(boolean off, boolean scrollToRecent){
        if (!hasData()) {
            return;
        }

        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        PageSliderPagesAdapter pageSliderPagesAdapter = (PageSliderPagesAdapter) pageView.getAdapter();

        sectionAdapter.notifyDataSetChanged();
        pageSliderPagesAdapter.notifyDataSetChanged();
        if (scrollToRecent) {
            int selectedPage = pageSliderPagesAdapter.indexOfPage(getCurrentPage());
            if (selectedPage != -1) {
                PageItem selectedPageItem = pageSliderPagesAdapter.getItem(selectedPage);
                LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
                int min = layoutManager.findFirstCompletelyVisibleItemPosition();
                int max = layoutManager.findLastCompletelyVisibleItemPosition();
                if (selectedPage < min || selectedPage > max) {
                    int width = getPagesWidth();
                    int xOffset = (int) (width / 2f) - selectedPageItem.leftWidth;
                    // Chosen before the scroll, because the strip's scroll listener reads it at
                    // once. Null keeps the sections where they are, while the page view makes them
                    // follow.
                    if (off) {
                        activeRecycler = null;
                    } else {
                        activeRecycler = pageView;
                    }
                    ((LinearLayoutManager) pageView.getLayoutManager()).scrollToPositionWithOffset(selectedPage, xOffset);
                    post(new TileTask(this, 1));
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Paired with the unregister in onDetachedFromWindow, so configuration and memory
        // callbacks arrive only while the view is attached.
        getContext().registerComponentCallbacks(componentCallbacks);

        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        getContext().unregisterComponentCallbacks(componentCallbacks);

        // Setting released first stops a grouping loop in loadDocument that is still running. Then
        // subscriptions are cancelled, the zip is closed, the PDF controller is released and the
        // adapters are removed, so hasData returns false from here on.
        controller.released = true;
        controller.loadDisposables.clear();
        controller.disposables.clear();
        FileUtils.closeQuietly(controller.zipFile);
        controller.zipFile = null;
        PdfDocumentController pdfController = controller.pageVisibility;
        if (pdfController != null) {
            pdfController.release();
        }
        controller.pageVisibility = null;

        activeRecycler = null;
        sectionView.setAdapter(null);
        pageView.setAdapter(null);
        highlightedHolder = null;
        detached = true;
        newspaperHolder = null;
        super.onDetachedFromWindow();
    }

    /**
     * Volatile so a write here is seen by other threads. In this class it is set only on detach
     * and is never cleared.
     */
    public volatile boolean detached;

    /**
     * Called from the constructor during inflation, so an override runs before its subclass's own
     * fields are initialised.
     */
    public int getLayout() {
        return R.layout.page_slider;
    }

    public final ConfigurationChangeCallbacks componentCallbacks =
            new ConfigurationChangeCallbacks() {
                @Override
                public final void onConfigurationChanged(Configuration newConfig) {
                    // Does nothing unless there is data and the slider was made ready by
                    // setSliderVisible.
                    if (!hasData() || !controller.ready) {
                        return;
                    }

                    final SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
                    sectionAdapter.measureSections();
                    sectionAdapter.notifyDataSetChanged();

                    // Section sizes are measured again at once, while LayoutTask runs 200 ms
                    // later.
                    postDelayed(new LayoutTask(controller), 200);
                }

                @Override
                public final void onTrimMemory(int level) {
                    // Cancels the cached bitmap work under the cache's lock, whatever the trim
                    // level.
                    synchronized (controller.bitmapCache) {
                        ViewLayoutUtils.cancelSafely(controller.bitmapCache);
                    }
                }
            };

    public PageSliderController getPageSliderController() {
        return this.controller;
    }
}
