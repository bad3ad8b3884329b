/*
 * Sets the rectangle of the current article's nextArticle link from the element's text;
 * nextArticle must already exist, and text that does not parse leaves the old value.
 */
package app.article.json;

import android.sax.EndTextElementListener;

import issue.layout.PageRect;

public final class SectionEndListener implements EndTextElementListener
    {
    public final ArticleBuilder builder;

    public SectionEndListener(ArticleBuilder builder)
        {
        this.builder = builder;
        }

    @Override
    public void end(String content)
        {
        PageRect pageRect = PageRect.parse(content);
        if (pageRect != null)
            builder.article.nextArticle.rect = pageRect;
        }
    }
