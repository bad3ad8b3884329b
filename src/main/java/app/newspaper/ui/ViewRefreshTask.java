/*
 * Runnable that asks its NewspaperView to position the web viewer.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;

public final class ViewRefreshTask implements Runnable {
    public final NewspaperView view;

    public ViewRefreshTask(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NewspaperView view = this.view;
        String pendingArticleId = NewspaperView.pendingArticleId;
        view.positionWebViewer();
    }
}
