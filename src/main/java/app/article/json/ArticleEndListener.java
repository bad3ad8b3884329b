/*
 * Finishes the article that the start listener created. It moves the text gathered by six text
 * builders and the image factory's sections onto the article, resets each source so the next
 * article starts empty, and appends the article to the builder's list under the issue's home feed
 * section.
 */
package app.article.json;

import android.sax.EndElementListener;

import issue.layout.Article;
import issue.layout.ArticleImage.ArticleImageFactory;
import issue.layout.IssueLayout;
import issue.layout.TextBlock;
import issue.layout.TextBlock.TextBuilder;

import java.util.ArrayList;

public final class ArticleEndListener implements EndElementListener
    {
    public final ArticleBuilder articleBuilder;
    public final TextBuilder title, subtitle, copyright, byline, subsection, annotation;
    public final ArticleImageFactory imageFactory;
    public final IssueLayout issueLayout;

    public ArticleEndListener(ArticleBuilder articleBuilder, TextBuilder title, TextBuilder subtitle,
                       TextBuilder copyright, TextBuilder byline, TextBuilder subsection,
                       TextBuilder annotation, ArticleImageFactory imageFactory, IssueLayout issueLayout)
        {
        this.articleBuilder = articleBuilder;
        this.title = title;
        this.subtitle = subtitle;
        this.copyright = copyright;
        this.byline = byline;
        this.subsection = subsection;
        this.annotation = annotation;
        this.imageFactory = imageFactory;
        this.issueLayout = issueLayout;
        }

    @Override
    public void end()
        {
        final ArticleBuilder builder = articleBuilder;
        final TextBuilder title = this.title, subtitle = this.subtitle, copyright = this.copyright,
                byline = this.byline, subsection = this.subsection, annotation = this.annotation;
        final ArticleImageFactory imageFactory = this.imageFactory;
        IssueLayout issueLayout = this.issueLayout;

        final Article article = builder.article;
        article.summaryLines = title.currentIfNotBlank();
        // Clearing paragraph after each read keeps this article's text from carrying into the next
        // article parsed with the same builders.
        title.paragraph = null;

        article.headlineLines = subtitle.currentIfNotBlank();
        subtitle.paragraph = null;

        article.subheadLines = copyright.currentIfNotBlank();
        copyright.paragraph = null;

        article.bodyLines = byline.currentIfNotBlank();
        byline.paragraph = null;

        // the subsection text is read but not stored on the article
        subsection.currentIfNotBlank();
        subsection.paragraph = null;

        article.previewLines = annotation.currentIfNotBlank();
        annotation.paragraph = null;

        article.sections = imageFactory.sections;
        // The sections move to the article and the factory's reference is cleared, so the next
        // article gets its own list.
        imageFactory.sections = null;

        if (builder.articles == null)
            {
            builder.articles = new ArrayList<>();
            }

        // When the title yielded no block, summaryLines gets an empty TextBlock, so it is never
        // null once this method returns.
        if (article.summaryLines == null)
            article.summaryLines = new TextBlock();
        // The home feed section is created on first need and then reused; every article ended here
        // gets that same value as both sectionName and sectionId.
        if (issueLayout.getIssue().homeFeedSection == null)
            issueLayout.getIssue().createHomeFeedSection();
        article.sectionName = issueLayout.getIssue().homeFeedSection;
        article.sectionId = issueLayout.getIssue().homeFeedSection;
        builder.articles.add(article);
        }
    }
