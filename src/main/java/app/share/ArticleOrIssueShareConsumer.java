/*
 * Receives the generated link from ShareUtils.shareWithPages, shares it through shareText, then
 * logs the share for analytics. An article is logged by its slug through trackShare. Otherwise an
 * issue is logged under its publication's alternate cid when the catalog knows that publication,
 * and under the issue's own cid when it does not. This repeats the issue branch of
 * ShareUtils.trackShare.
 */
package app.share;

import android.app.Activity;

import analytics.AnalyticsTracker;

import app.di4.AppContainer;

import com.evsanor.pressreader.android.core.catalog.Publication;

import issue.layout.Article;
import issue.layout.Issue;

public final class ArticleOrIssueShareConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final Activity activity;
    public final Article article;
    public final Issue issue;

    @Override
    public final void accept(Object obj1) {
        Activity activity = this.activity;
        Article article = this.article;
        Issue issue = this.issue;
        String link = (String) obj1;
        ShareUtils.shareText(activity, article, issue, link);
        // With neither an article nor an issue, the text is still shared but no share is logged.
        if (article != null) {
            ShareUtils.trackShare(article, issue);
            return;
        }
        if (issue != null) {
            Publication findPublication = AppContainer.peekInstance().getNetworkClient().findPublication(null, issue.getCid());
            if (findPublication != null) {
                AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Issue, findPublication.getAlternateCid());
                return;
            }
            AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Issue, issue.getCid());
        }
    }

    public ArticleOrIssueShareConsumer(Activity activity2, Article article2, Issue issue2) {
        this.activity = activity2;
        this.article = article2;
        this.issue = issue2;
    }
}
