package app.catalog4;

import app.article.IssuePages;
import app.consumers.MyLibraryItem;

import issue.layout.IssueLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs after a page set's pages were updated on the server: the local page set takes the pages
 * too, and the item's page set worker is released so it reloads them.
 */
public final class PageSetReleaseTask implements io.reactivex.rxjava3.functions.Action {
    public final MyLibraryItem item;
    public final IssuePages pageSet;
    public final Set<Integer> pageNumbers;

    public PageSetReleaseTask(MyLibraryItem item, IssuePages pageSet, Set<Integer> pageNumbers) {
        this.item = item;
        this.pageSet = pageSet;
        this.pageNumbers = pageNumbers;
    }

    @Override
    public final void run() {
        if (pageSet.pages == null) {
            pageSet.pages = new HashSet();
        }
        pageSet.pages.addAll(pageNumbers);
        if (item != null) {
            IssueLayout issueLayout = item.issueLayout;
            if (issueLayout != null) {
                issueLayout.releasePageSetsWorker();
            }
        }
    }
}
