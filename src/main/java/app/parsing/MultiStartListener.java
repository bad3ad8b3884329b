package app.parsing;

import android.sax.StartElementListener;

import app.article.json.ArticleBuilder;

import issue.layout.ArticleLink;

import java.util.UUID;

import org.xml.sax.Attributes;

/**
 * Start listener of an article's cross-link element: kind 1 builds nextArticle from the AID
 * attribute (fromCrossLinkArticle's prevArticle is built by AttributeStartListener kind 0).
 */
public final class MultiStartListener implements StartElementListener {

    public final int kind;
    public final Object target;

    public MultiStartListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void start(Attributes attrs) {
        ArticleBuilder builder = (ArticleBuilder) target;
        builder.article.nextArticle = new ArticleLink(builder.article, UUID.fromString(attrs.getValue("AID")));
    }
}
