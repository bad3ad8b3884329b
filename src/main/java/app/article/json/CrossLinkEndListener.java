/*
 * Sets the rectangle of the current article's prevArticle link from the element's text, keeping
 * the old value when the text does not parse.
 */
package app.article.json;

import android.sax.EndTextElementListener;

import issue.layout.PageRect;

public final class CrossLinkEndListener implements EndTextElementListener
    {
    public final ArticleBuilder builder;

    public CrossLinkEndListener(ArticleBuilder builder)
        {
        this.builder = builder;
        }

    @Override
    public void end(String content)
        {
        PageRect pageRect = PageRect.parse(content);
        if (pageRect != null)
            builder.article.prevArticle.rect = pageRect;
        }
    }
