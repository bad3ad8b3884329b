/*
 * Abstract FrameLayout holding the state shared by article views: the article, an image, a title
 * and the PDF document controller. Its three constructors only pass their arguments to
 * FrameLayout, so subclasses can be built from code or inflated from XML.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import issue.layout.Article;
import issue.layout.ArticleLayout;

import app.pdf.PdfDocumentController;

public abstract class ArticleLayoutBase extends FrameLayout {
    public Article article;
    public ArticleLayout image;
    public String title;
    public PdfDocumentController pdfController;

    public ArticleLayoutBase(@NonNull Context context) {
        super(context);
    }

    public ArticleLayoutBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleLayoutBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Only stores the reference; nothing here reacts to the change.
     */
    public void setPdfController(PdfDocumentController pdfController) {
        this.pdfController = pdfController;
    }
}
