package events;

import app.article.IssuePages;

import java.util.Set;

/** Posted on the event bus after a page set was saved into the named collections. */
public final class PagesSelected {
    public final IssuePages pageSet;
    public final Set names;

    public PagesSelected(IssuePages pageSet, Set names) {
        this.pageSet = pageSet;
        this.names = names;
    }
}
