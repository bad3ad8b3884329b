/*
 * Describes one section: its first page, the page numbers it covers, a title and binding state.
 * The title joins the section name, or else the page number, with the page id or a localized page
 * word, in reversed order for right-to-left issues.
 */
package app.pageloader;

import android.text.TextUtils;

import com.evsanor.zubeteandroid.R;
import app.di4.AppContainer;
import issue.layout.Page;

public final class SectionItem {

    public Page page;
    public final int[] pageNumbers;
    public final String title;

    public boolean selected;
    public int measuredSize;

    public SectionItem(Page page, int[] pageNumbers) {
        this.page = page;
        this.pageNumbers = pageNumbers;
        String prefix = !TextUtils.isEmpty(page.section) ? page.section : String.valueOf(page.number);
        String sufix = !TextUtils.isEmpty(page.id) && !page.id.equals(String.valueOf(page.number))?
                page.id : AppContainer.peekInstance().context.getString(R.string.btn_page);
        this.title = page.issue.isRightToLeft()? sufix + " " + prefix: prefix + " " + sufix;
    }

    /**
     * Only the first and last entries are checked, so pageNumbers must be non-empty and ascending;
     * for example, [4, 6] contains page 5 even though 5 is not in the array.
     */
    public final boolean containsPage(Page page) {
        return page != null
                && page.number >= pageNumbers[0]
                && page.number <= pageNumbers[pageNumbers.length - 1];
    }

    @Override
    public final String toString() {
        return !TextUtils.isEmpty(title)
                ? title
                : super.toString();
    }
}
