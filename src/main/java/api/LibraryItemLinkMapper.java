package api;

import app.consumers.MyLibraryItem;
import io.reactivex.rxjava3.functions.Function;
import issue.layout.IssueLayout;

/**
 * Passes a freshly created page-set link through; kind 0 first has the library item's issue
 * layout fetch its page sets again, so the new page set is found next time.
 */
public final class LibraryItemLinkMapper implements Function<String, String> {
    public final MyLibraryItem libraryItem;
    public final int kind;

    public LibraryItemLinkMapper(MyLibraryItem libraryItem, int kind) {
        this.libraryItem = libraryItem;
        this.kind = kind;
    }

    @Override
    public String apply(String link) {
        IssueLayout layout = libraryItem.issueLayout;
        if (kind == 0 && layout != null) {
            layout.fetchPageSets();
        }
        return link;
    }
}
