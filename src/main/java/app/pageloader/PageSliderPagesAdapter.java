/*
 * Adapter for the page strip, where each position is a PageItem from the controller's pageItems
 * list holding a left and a right page. The constructor measures each page's rendered width at the
 * fixed slider image height and sums the item widths into totalWidth, so pageItems must be filled
 * before construction. Binding hands each page to its page view, shows section markers or dividers
 * by comparing against the controller's current page, and sets the section labels, merging two
 * equal labels into one shared text. Clicks on either page go to one shared listener, and
 * subclasses supply onPageSelected.
 */
package app.pageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.PageBitmapRenderer;
import app.ui.RecycleCallbackAdapter;
import authorization.DispatchClickListener;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.zubeteandroid.R;
import issue.layout.Page;

public abstract class PageSliderPagesAdapter
        extends RecycleCallbackAdapter  {

    /**
     * One listener instance is attached to every left and right page view in onCreateViewHolder.
     */
    public final DispatchClickListener clickListener =
            new DispatchClickListener(this, 6);
    public final Context context;
    public final PageSliderController data;
    /**
     * Sum of getWidth over all items, computed once in the constructor; it is not recalculated if
     * pageItems changes later.
     */
    public int totalWidth;

    public abstract void onPageSelected(PageSliderPageView pageView);

    public PageSliderPagesAdapter(Context context, PageSliderController data) {
        this.context = context;
        this.data = data;
        // A missing page measures as 0, and only the first and last items get a center width. For
        // example, a padding of 11 gives (int) 5.5 = 5 for each end.
        for(int i = 0; i < this.data.pageItems.size(); i++) {
            PageItem item = this.data.pageItems.get(i);
            item.leftWidth = item.leftPage != null? measureWidth(item.leftPage): 0;
            item.rightWidth = item.rightPage != null? measureWidth(item.rightPage): 0;
            item.centerWidth = (i == 0 || i == this.data.pageItems.size() - 1)? (int) (PageItem.ITEM_PADDING / 2.0f): 0;
        }
        // Summed after the measuring loop so that every width is already set.
        for(PageItem item: data.pageItems){
            totalWidth += item.getWidth();
        }

        // Ids equal positions, so they stay stable only while the order of the list does not
        // change.
        setHasStableIds(true);
    }

    /**
     * Width comes from the renderer's bounds for this page number at
     * PageSliderPageView.imageHeight, so every page is measured at the same height.
     */
    public int measureWidth(Page page) {
        return PageBitmapRenderer.getBounds(
                page.issue.getLayout(),
                page.number,
                PageSliderPageView.imageHeight).outWidth;
    }

    public final PageItem getItem(int position) {
        return data.pageItems.get(position);
    }

    /**
     * Linear scan that returns the first item whose left or right page equals the given page under
     * Page.equals; it returns -1 for null or when no item matches.
     */
    public final int indexOfPage(Page page) {
        if (page == null) {
            return -1;
        }

        for(int i = 0; i < data.pageItems.size(); i++) {
            PageItem item = data.pageItems.get(i);
            if (page.equals(item.leftPage) || page.equals(item.rightPage)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final long getItemId(int position){
        return position;
    }

    @Override
    public final int getItemCount(){
        return data.pageItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageViewHolder viewHolder = (PageViewHolder) holder;
        PageItem item = data.pageItems.get(position);
        // The current page may be null, and the section checks below test for that before using
        // it.
        Page selectedPage = data.getCurrentPage();

        viewHolder.item = item;
        // Alpha and the double label text are reset because a recycled holder may still carry
        // values from an earlier position.
        viewHolder.sectionText.setAlpha(1.0f);
        viewHolder.rightSectionText.setAlpha(1.0f);
        viewHolder.doubleSectionText.setAlpha(1.0f);
        viewHolder.doubleSectionText.setText("");

        viewHolder.leftPageView.bind(data, viewHolder.item.leftPage, selectedPage);
        viewHolder.rightPageView.bind(data, viewHolder.item.rightPage, selectedPage);

        // Section of the current page; each page's section is compared to it by identity below.
        SectionItem selectedSection = data.findPageMatcher(selectedPage);

        // The left marker shows only when the left page has the current page's id, lies in the
        // current section, and has a previous page with a non-empty id that also equals the
        // current id; otherwise the marker hides and the divider shows.
        if (item.leftPage != null
                && selectedPage != null
                && item.leftPage.id.equals(selectedPage.id)
                && data.findPageMatcher(item.leftPage) == selectedSection
                && item.leftPage.getPreviousPage() != null
                && !TextUtils.isEmpty(item.leftPage.getPreviousPage().id)
                && (item.leftPage.getPreviousPage().id.equals(selectedPage.id))){
            viewHolder.leftSection.setVisibility(View.VISIBLE);
            // Dividers may be absent from the layout, which is why each use checks for null.
            if (viewHolder.leftDivider != null) {
                viewHolder.leftDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.leftSection.setVisibility(View.INVISIBLE);
            if (viewHolder.leftDivider != null) {
                viewHolder.leftDivider.setVisibility(View.VISIBLE);
            }
        }

        // Mirror of the left case, using the right page and its next page.
        if (item.rightPage != null
                && selectedPage != null
                && item.rightPage.id.equals(selectedPage.id)
                && data.findPageMatcher(item.rightPage) == selectedSection
                && item.rightPage.getNextPage() != null
                && !TextUtils.isEmpty(item.rightPage.getNextPage().id)
                && item.rightPage.getNextPage().id.equals(selectedPage.id)) {
            viewHolder.rightSection.setVisibility(View.VISIBLE);
            if (viewHolder.rightDivider != null) {
                viewHolder.rightDivider.setVisibility(View.INVISIBLE);
            }
        }  else {
            viewHolder.rightSection.setVisibility(View.INVISIBLE);
            if (viewHolder.rightDivider != null) {
                viewHolder.rightDivider.setVisibility(View.VISIBLE);
            }
        }

        // bindLabel may hide each label, and the resulting visibility feeds the merge check below.
        viewHolder.bindLabel(viewHolder.item.leftPage, viewHolder.sectionText);
        viewHolder.bindLabel(viewHolder.item.rightPage, viewHolder.rightSectionText);

        // When both slots hold pages with the same id and either label is visible, both labels are
        // hidden and one double label is bound from the left page.
        if (viewHolder.item.leftPage != null
                && viewHolder.item.rightPage != null
                && viewHolder.item.leftPage.id.equals(viewHolder.item.rightPage.id)
                && (viewHolder.sectionText.getVisibility() == View.VISIBLE
                || viewHolder.rightSectionText.getVisibility() == View.VISIBLE)){
            PageViewHolder.bindText(viewHolder.item.leftPage, viewHolder.doubleSectionText);
            viewHolder.doubleSectionText.setVisibility(View.VISIBLE);
            viewHolder.sectionText.setVisibility(View.INVISIBLE);
            viewHolder.rightSectionText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.doubleSectionText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createViewHolder is public and not final, so a subclass may return its own holder; both
        // page views of that holder get the shared listener.
        PageViewHolder holder = createViewHolder();
        holder.leftPageView.setOnClickListener(clickListener);
        holder.rightPageView.setOnClickListener(clickListener);
        return holder;
    }

    public PageViewHolder createViewHolder() {
        // Inflated without a parent, so the layout_ attributes of the layout's root are not
        // applied.
        return new PageViewHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_pages, null));
    }
}
