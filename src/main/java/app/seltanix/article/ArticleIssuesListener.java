/*
 * Routes the result of an issues request made for an article details view to that view's page
 * controller. On success it shows the issues using the view's context; on failure it shows them in
 * the view's dialog router with the flag set to false.
 */
package app.seltanix.article;

import app.account.OrderHelper;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

public final class ArticleIssuesListener implements OrderHelper.OrderCallback {
    public final ArticleDetailsView articleDetailsView;

    public ArticleIssuesListener(final ArticleDetailsView articleDetailsView) {
        this.articleDetailsView = articleDetailsView;
    }

    @Override
    public final void handleSuccess(final GetIssuesResponse response) {
        ArticleDetailsView.getPageControllerOf(articleDetailsView).showIssues(articleDetailsView.getContext(), response);
    }

    @Override
    public final void handleFailure(final GetIssuesResponse response) {
        ArticleDetailsView.getPageControllerOf(articleDetailsView).showIssuesInRouter(ArticleDetailsView.getDialogRouterOf(articleDetailsView), response, false);
    }
}
