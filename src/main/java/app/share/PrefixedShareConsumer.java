/*
 * Shares a fixed prefix, a blank line and the received link for an article or issue, then logs the
 * share through trackShare. With prefix "Look" and link "L" the body is "Look\n\nL", after any
 * issue header that shareText adds.
 */
package app.share;

import android.app.Activity;

import issue.layout.Article;
import issue.layout.Issue;

public final class PrefixedShareConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final Activity activity;
    public final Article article;
    public final Issue issue;
    public final String prefix;

    @Override
    public final void accept(Object obj1) {
        Activity activity = this.activity;
        Article article = this.article;
        Issue issue = this.issue;
        String link = (String) obj1;
        ShareUtils.shareText(activity, article, issue, this.prefix + "\n\n" + link);
        ShareUtils.trackShare(article, issue);
    }

    public PrefixedShareConsumer(Activity activity2, Article article2, Issue issue2, String str) {
        this.activity = activity2;
        this.article = article2;
        this.issue = issue2;
        this.prefix = str;
    }
}
