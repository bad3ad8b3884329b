/*
 * Success path of the presenter's reading request. It closes the progress dialog, then shows the
 * article popup with the received ActionsConfig at the stored anchor and coordinates.
 */
package app.seltanix.article;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;

import issue.layout.Article;
import functions.Consumer3;
import yl.ActionsConfig;

public final class ReadingResultConsumer implements Consumer3 {
    public final ArticlePopupPresenter presenter;
    public final Article issue;
    public final View anchorView;
    public final int positionX;
    public final int positionY;
    /**
     * Fixed at false, so popups shown through this path are never animated. The error path, by
     * contrast, takes its flag from the caller.
     */
    public final boolean animated = false;

    public ReadingResultConsumer(final ArticlePopupPresenter presenter, final Article issue, final View anchorView, final int positionX, final int positionY) {
        this.presenter = presenter;
        this.issue = issue;
        this.anchorView = anchorView;
        this.positionX = positionX;
        this.positionY = positionY;
    }

    @Override
    public final void accept(final Object o) {
        final ActionsConfig actionsConfig = (ActionsConfig)o;
        this.presenter.dismissProgress();
        this.presenter.showWithConfig(this.issue, this.anchorView, this.positionX, this.positionY, actionsConfig, this.animated);
    }
}
