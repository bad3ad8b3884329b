/*
 * Error path of the presenter's reading request. It logs the failure, closes the progress dialog,
 * and still shows the article popup through showPopupDirect with the stored anchor, coordinates
 * and animation flag.
 */
package app.seltanix.article;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;

import issue.layout.Article;
import functions.Consumer3;
import logging.Logger;

public final class ReadingErrorConsumer implements Consumer3 {
    public final ArticlePopupPresenter presenter;
    public final Article issue;
    public final View anchorView;
    public final int positionX;
    public final int positionY;
    public final boolean animated;

    public ReadingErrorConsumer(final ArticlePopupPresenter presenter, final Article issue, final View anchorView, final int positionX, final int positionY, final boolean animated) {
        this.presenter = presenter;
        this.issue = issue;
        this.anchorView = anchorView;
        this.positionX = positionX;
        this.positionY = positionY;
        this.animated = animated;
    }

    @Override
    public final void accept(final Object o) {
        final Throwable t = (Throwable)o;
        Logger.log(t);
        this.presenter.dismissProgress();
        // Because the popup is shown anyway, a failed request still opens it, only without an
        // ActionsConfig.
        this.presenter.showPopupDirect(this.issue, this.anchorView, this.positionX, this.positionY, this.animated);
    }
}
