/*
 * A HashSet of integers that starts with only the given view's current page.
 */
package app.ui;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.HashSet;

public final class PageViewIdSet extends HashSet<Integer> {
    public PageViewIdSet(CreatePageSetContextView view) {
        add(view.currentPage);
    }
}
