/*
 * Holds the views of one slider item: two page views, one section label per page, a combined
 * label, section markers and dividers, all looked up from itemView at construction. bindText
 * writes a page's id as label text, choosing gravity and ellipsis from the issue's reading
 * direction. bindLabel decides whether a label shows at all.
 */
package app.pageloader;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.zubeteandroid.R;
import device.DeviceUtils;
import issue.layout.Page;

public class PageViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter sets this on each bind, and RefreshPagesTask reads it to match pages to page
     * views.
     */
    public PageItem item;
    public final TextView sectionText =
            itemView.findViewById(R.id.txt_section);
    public final TextView rightSectionText =
            itemView.findViewById(R.id.txt_section_right);
    public final TextView doubleSectionText =
            itemView.findViewById(R.id.txt_section_double);

    public PageSliderPageView leftPageView =
            itemView.findViewById(R.id.page_slider_page_view);
    public PageSliderPageView rightPageView =
            itemView.findViewById(R.id.page_view_right);

    public View leftSection = itemView.findViewById(R.id.section_left);
    public View rightSection = itemView.findViewById(R.id.section_right);

    /**
     * Either divider may be null when the layout lacks it, and the adapter checks for that before
     * use.
     */
    public View leftDivider = itemView.findViewById(R.id.divider_left);
    public View rightDivider = itemView.findViewById(R.id.divider_right);

    public PageViewHolder(View view) {
        super(view);
    }

    /**
     * Right-to-left issues get right gravity and truncation at the start, unless the id contains
     * any right-to-left character, in which case truncation switches to the end; left-to-right
     * issues use no gravity and end truncation.
     */
    public static void bindText(Page page, TextView sectionText) {
        TextUtils.TruncateAt truncateAt = page.issue.isRightToLeft()
                ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END;
        int gravity = page.issue.isRightToLeft() ? Gravity.RIGHT : Gravity.NO_GRAVITY ;
        String pageID = page.id;
        if (page.issue.isRightToLeft()) {
            for (int i = 0; i < pageID.length(); i++) {
                final byte directionality = Character.getDirectionality(pageID.charAt(i));
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    truncateAt = TextUtils.TruncateAt.END;
                    break;
                }
            }
        }
        // Gravity and ellipsize are written only when they differ from the values already set.
        if (sectionText.getGravity() != gravity) {
            sectionText.setGravity(gravity);
        }
        if (!truncateAt.equals(sectionText.getEllipsize())) {
            sectionText.setEllipsize(truncateAt);
        }
        sectionText.setText(pageID);
    }

    /**
     * The label stays invisible on phones, for an empty slot, and when the id is just the page
     * number; for example, number 5 with id "5" hides the label, while id "A5" can show it.
     */
    public void bindLabel(Page page, TextView sectionText) {
        if (!DeviceUtils.isTablet()
                || page == null
                || String.valueOf(page.number).equals(page.id)) {
            sectionText.setVisibility(View.INVISIBLE);
            return;
        }

        bindText(page, sectionText);

        // The neighbour is the next page for right-to-left issues and the previous page otherwise.
        // The label shows only when that neighbour is missing or has a different id, so a run of
        // pages sharing one id is labelled once.
        Page nextPage = page.issue.isRightToLeft() ? page.getNext() : page.getPrevious();
        if (nextPage == null || !nextPage.id.equals(page.id)) {
            sectionText.setVisibility(View.VISIBLE);
        } else {
            sectionText.setVisibility(View.INVISIBLE);
        }
    }
}
