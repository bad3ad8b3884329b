/*
 * Loads a cached issue's layout on demand. It reuses the cached layout unless none is held or a
 * reload is forced, and sets pageCount to the size of the layout's page list, or 0 when loading
 * fails.
 */
package app.consumers;

import java.util.concurrent.Callable;

import issue.layout.IssueLayout;

public final class IssueRefreshCallable implements Callable<IssueLayout> {
    public final CachedIssue issue;
    public final boolean forceReload;

    public IssueRefreshCallable(CachedIssue issue, boolean forceReload) {
        this.issue = issue;
        this.forceReload = forceReload;
    }

    @Override public final IssueLayout call() {
        CachedIssue doc = issue;
        boolean reload = forceReload;
        if (doc.issueLayout == null || reload) {
            doc.issueLayout = IssueLayout.load(doc);
            doc.pageCount = doc.issueLayout != null ? doc.issueLayout.getPages(false).size() : 0;
        }
        return doc.issueLayout;
    }
}
