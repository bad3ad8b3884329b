/*
 * Builds a styled, copyable version of an article and puts it into the view's text once the
 * content view has been laid out. Layout must come first because the two full-width rules take
 * their width from the content view. The text is appended in order: title, subtitle, a header
 * block framed by the two rules, then the body paragraphs. Each range's start and end offsets are
 * noted while appending. Sizes and colours are then set as spans over those ranges.
 */
package app.translation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import app.ui.LineSpan;

import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView;

import issue.layout.Article;
import issue.layout.Issue;

import java.util.ArrayList;

import logging.Logger;

public final class CopyArticleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CopyArticleView articleView;
    public final Article article;

    public CopyArticleLayoutListener(CopyArticleView articleView, Article article) {
        this.articleView = articleView;
        this.article = article;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself before doing anything else. Setting the text at the end
        // causes another layout pass, and without this every pass would rebuild and reset the
        // text.
        this.articleView.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        CopyArticleView articleView = this.articleView;
        Article article = this.article;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Title: bold, 26sp
        if (article.getSummary(true) != null && !article.getSummary(true).isBlank()) {
            builder.append(article.getSummary(true).text).append("\n\n");
        }
        // The bold and 26sp spans cover exactly the title appended so far. The exclusive flags
        // stop them from growing over the subtitle and the rest of the text appended later.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26.0F,
                articleView.getResources().getDisplayMetrics())), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Subtitle: 22sp
        int subtitleStart = builder.length();
        if (article.getSubtitle() != null && !article.getSubtitle().isBlank()) {
            builder.append(article.getSubtitle().text).append("\n\n");
            // This span starts at subtitleStart, so it covers only the subtitle and its two
            // newlines, and only when a subtitle is present.
            builder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22.0F,
                    articleView.getResources().getDisplayMetrics())), subtitleStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Header block between two full-width lines: issue info and byline
        int headerStart = builder.length();
        // The single space is the character that LineSpan draws on. The width passed to it is only
        // known after layout, which is why this code runs in onGlobalLayout.
        builder.append(" ");
        builder.setSpan(new LineSpan(articleView.contentView.getWidth()), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Issue issue = article.issue;
        if (issue != null) {
            builder.append(issue.getDisplayName());
        }
        if (article.getByline() != null && !article.getByline().isBlank()) {
            // The issue name and the byline are appended with no separator between them.
            builder.append(article.getByline().text);
        }
        builder.append("\n");
        builder.append(" ");
        builder.setSpan(new LineSpan(articleView.contentView.getWidth()), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");
        // headerEnd is taken after the second rule's newline. The grey 12sp spans therefore cover
        // both rules and the text between them, but not the two blank lines that follow.
        int headerEnd = builder.length();
        builder.append("\n");
        builder.append("\n");

        // Body paragraphs: indented, 18sp
        int bodyStart = builder.length();
        try {
            // If reading or casting the paragraphs throws, the exception is logged. The paragraphs
            // appended before the failure stay in the text, and the spans below are still applied.
            for (String paragraph : (ArrayList<String>) article.getParagraphs()) {
                builder.append("\t\t").append(paragraph).append("\n");
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        builder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F,
                articleView.getResources().getDisplayMetrics())), bodyStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey span is set after the black span that covers the whole text, and it is limited
        // to the header range from headerStart to headerEnd.
        builder.setSpan(new ForegroundColorSpan(Color.GRAY), headerStart, headerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F,
                articleView.getResources().getDisplayMetrics())), headerStart, headerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        articleView.contentView.setText(builder);
    }
}
