/*
 * Loads and caches a library item's issue layout. The region name is refreshed first. The layout
 * is then reloaded only when none is cached or a reload is forced, and pageCount follows the
 * loaded layout.
 */
package app.consumers;

import java.util.concurrent.Callable;

import issue.layout.IssueLayout;

public final class IssueArticleLoader implements Callable<IssueLayout> {
    public final MyLibraryItem issue;
    public final boolean forceReload;

    public IssueArticleLoader(MyLibraryItem issue, boolean forceReload) {
        this.issue = issue;
        this.forceReload = forceReload;
    }

    @Override
    public final IssueLayout call() {
        final MyLibraryItem doc = issue;
        final boolean reload = forceReload;

        doc.updateRegionName();
        if (doc.issueLayout == null || reload) {
            doc.issueLayout = IssueLayout.load(doc);
            // A failed load leaves a null layout and a page count of 0.
            doc.pageCount = doc.issueLayout != null ? doc.issueLayout.getPages(false).size() : 0;
        }
        return doc.issueLayout;
    }
}
