/*
 * Wires SAX listeners onto one article element so that parsing it fills in an Article and appends
 * it to articles. The element's start puts a fresh Article in article. Child elements then set
 * fields on that current article. The element's end moves the collected text blocks and image
 * sections onto it and adds it to the list. Every listener reads the shared article field, so each
 * relies on the parent's start having run before any child event.
 */
package app.article.json;

import android.sax.Element;

import app.parsing.MultiStartListener;

import issue.layout.Article;
import issue.layout.ArticleImage.ArticleImageFactory;
import issue.layout.IssueLayout;
import issue.layout.Page;
import issue.layout.TextBlock.TextBuilder;

import java.util.ArrayList;

public final class ArticleBuilder {
     /**
      * Page whose rect and section each new article takes at its start; nothing here assigns it,
      * so it must be set before the article element is parsed.
      */
     public Page layout;
     public Article article;
     /**
      * Created on the first article end and reused afterwards, so it gathers every article parsed
      * through this builder.
      */
     public ArrayList<Article> articles = null;

    /**
     * Inside this constructor layout is the IssueLayout parameter, which hides the Page field of
     * the same name; that parameter is what the start and end listeners receive.
     */
    public ArticleBuilder(IssueLayout layout, Element articleDef) {
        TextBuilder title = new TextBuilder(articleDef.getChild("title")),
                subtitle = new TextBuilder(articleDef.getChild("subtitle")),
                copyright = new TextBuilder(articleDef.getChild("copyright")),
                byline = new TextBuilder(articleDef.getChild("byline")),
                subsection = new TextBuilder(articleDef.getChild("subsection")),
                annotation = new TextBuilder(articleDef.getChild("annotation"));
        ArticleImageFactory imageFactory = new ArticleImageFactory(articleDef.getChild("image"));

        articleDef.setStartElementListener(new ArticleStartListener(this, layout, imageFactory));

        Element text = articleDef.getChild("text");
        text.setStartElementListener(new FileStartListener(this));

        Element rectRule = articleDef.getChild("rect");
        rectRule.setEndTextElementListener(new MultiEndTextListener(this, 0));

        Element sectionRule = articleDef.getChild("toCrossLinkArticle");
        sectionRule.setStartElementListener(new MultiStartListener(this, 1));
        Element rect = sectionRule.getChild("rect");
        rect.setEndTextElementListener(new SectionEndListener(this));

        Element nextLinkRule = articleDef.getChild("fromCrossLinkArticle");
        nextLinkRule.setStartElementListener(new AttributeStartListener(this, 0));
        Element nextLinkRect = nextLinkRule.getChild("rect");
        nextLinkRect.setEndTextElementListener(new CrossLinkEndListener(this));

        Element linkRule = articleDef.getChild("toCrossLinkPage");
        linkRule.setStartElementListener(new ProductStartListener(this, 0));
        Element linkRect = linkRule.getChild("rect");
        linkRect.setEndTextElementListener(new TextEndListener(this, 0));

        articleDef.setEndElementListener(
                new ArticleEndListener(this, title, subtitle, copyright, byline, subsection, annotation,
                        imageFactory, layout)
        );
    }
}
