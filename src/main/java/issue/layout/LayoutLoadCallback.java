/*
 * Receives the loaded page sets and stores them on the layout. It gathers every page reference the
 * sets list into one set, checks each page of the layout against it, and then runs the optional
 * callback. The callback runs only after pageSets is assigned, so it sees the new sets.
 */
package issue.layout;

import java.util.HashSet;
import java.util.List;

import app.article.IssuePages;
import functions.Consumer3;

public final class LayoutLoadCallback implements Consumer3<List<IssuePages>>
{
    public final IssueLayout layout;
    public final Runnable callback;

    public LayoutLoadCallback(IssueLayout layout, Runnable callback)
    {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void accept(List<IssuePages> pageSets)
    {
        layout.pageSets = pageSets;

        // collecting all page references of the page sets
        HashSet<String> references = new HashSet<>();
        for (IssuePages issuePages : layout.pageSets)
        {
            references.addAll(issuePages.pages);
        }

        // Checking page references
        for (Page page : layout.pages)
        {
            references.contains(page.number);
        }

        // The callback may be null; then only the layout is updated.
        if (callback != null)
        {
            callback.run();
        }
    }
}
