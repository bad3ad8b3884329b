package events;

import app.article.IssuePages;

/** Posted on the event bus after a page set's collections were saved: it no longer covers all the chosen pages. */
public final class PagesDeselected {
    public final IssuePages pageSet;

    public PagesDeselected(IssuePages pageSet) {
        this.pageSet = pageSet;
    }
}
