/*
 * One SAX start-element listener serving two parsers, chosen by mode: zero stores a service
 * display name in a ValueHolder, and any other value links an article being built to the next
 * article's id.
 */
package app.auth2;

import android.sax.StartElementListener;

import app.account.ValueHolder;
import app.article.json.ArticleBuilder;
import issue.layout.Article;
import issue.layout.ArticleLink;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class AttributeStartListener implements StartElementListener {
    public AttributeStartListener(Object object, int n) {
        this.mode = n;
        this.target = object;
    }

    public final int mode;

    public final Object target;

    @Override
    public final void start(Attributes attributes) {
        int n = this.mode;
        // Any nonzero mode takes the article branch and casts target to ArticleBuilder, so mode
        // and target type must be paired at construction.
        if (n != 0) {
            Article article = ((ArticleBuilder)this.target).article;
            // UUID.fromString throws on a malformed or missing AID attribute.
            article.nextArticle = new ArticleLink(article, UUID.fromString(attributes.getValue("AID")));
        } else {
            ValueHolder valueHolder = (ValueHolder)this.target;
            valueHolder.value = attributes.getValue("display-service-name");
        }
    }
}
