/*
 * Starts a new article for each article element. It creates the Article and fills its identity and
 * layout fields from the element's attributes and the builder. It parses an optional score, then
 * registers the article with the issue layout and the image factory so later callbacks for the
 * same element reach it.
 */
package app.article.json;

import android.sax.StartElementListener;

import logging.Logger;

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import issue.layout.Article;
import issue.layout.ArticleImage.ArticleImageFactory;
import issue.layout.IssueLayout;

import java.text.NumberFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

public final class ArticleStartListener implements StartElementListener {

    public final ArticleBuilder builder;
    public final IssueLayout layout;
    public final ArticleImageFactory factory;

    public ArticleStartListener(ArticleBuilder builder, IssueLayout layout, ArticleImageFactory factory) {
        this.builder = builder;
        this.layout = layout;
        this.factory = factory;
    }

    @Override
    public void start(Attributes attrs) {

        // Replacing builder.article here is what makes every child listener and the end listener
        // work on this article rather than the previous one.
        builder.article = new Article();

        final Article article = builder.article;
        article.layout = layout;
        article.bodyRect = builder.layout;
        article.issueId = attrs.getValue("AID");
        article.articleId = attrs.getValue("region-id");
        article.displayTitle = attrs.getValue("article-key");
        article.issue = layout.getIssue().getIssueInfo();
        article.setHomeFeedSection(new HomeFeedSection(builder.layout.section));

        // score

        String rate = attrs.getValue("article-rate");

        // The rate is read with the Canadian number format, so "4.5" gives 4.5; a parse error is
        // logged and leaves score unchanged, and a missing or empty rate skips parsing.
        if (rate != null && rate.length() > 0) {
            try {
                article.score = NumberFormat.getInstance(Locale.CANADA).parse(rate).doubleValue();
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
        // Keyed by the AID attribute: an element without it is stored under the string "null", and
        // a later article with the same AID replaces the earlier one.
        layout.articlesByUuid.put(String.valueOf(article.issueId), article);
        factory.article = article;
    }
}
