package events;

import app.article.IssuePages;

/** Posted on the event bus after a page set's collections were saved: every collection was removed from its pages. */
public final class PagesCleared {
    public final IssuePages pageSet;

    public PagesCleared(IssuePages pageSet) {
        this.pageSet = pageSet;
    }
}
