/*
 * When run, releases the page sets worker of the stored library item's issue layout. It does
 * nothing if the item or its layout is null.
 */
package app.catalog4;

import app.consumers.MyLibraryItem;

import issue.layout.IssueLayout;

public final class ReleaseTask implements io.reactivex.rxjava3.functions.Action {
    public final MyLibraryItem item;

    public ReleaseTask(MyLibraryItem myLibraryItem) {
        this.item = myLibraryItem;
    }

    @Override
    public final void run() {
        MyLibraryItem myLibraryItem = this.item;
        if (myLibraryItem != null) {
            IssueLayout issueLayout = myLibraryItem.issueLayout;
            // The layout is read at run time, so a layout set on the item after construction is
            // the one released.
            if (issueLayout != null) {
                issueLayout.releasePageSetsWorker();
            }
        }
    }
}
