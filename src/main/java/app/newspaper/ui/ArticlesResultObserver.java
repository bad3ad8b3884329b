package app.newspaper.ui;

import android.content.DialogInterface;

import app.consumers.MyLibraryItem;

/**
 * Cancel button of the large-download warning: the issue's download is cancelled.
 */
public final class ArticlesResultObserver implements DialogInterface.OnClickListener {
    public final MyLibraryItem issue;

    public ArticlesResultObserver(MyLibraryItem issue) {
        this.issue = issue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.issue.cancelDownloadTask();
    }
}
