/*
 * Error callback for a publication cell's issue-details load. It logs the failure and still binds
 * the cell, so a failed load shows content instead of an empty row.
 */
package app.feed.adapter;

import java.util.Objects;

import app.article.IssueSummary;
import app.preview.ArticlePreviewLayoutManager;
import logging.Logger;
import app.pelridor.ArticleListener;

public final class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final PublicationCell2 owner;
    public final IssueSummary item;
    public final ArticleListener presenter;
    public final ArticlePreviewLayoutManager context;

    public ErrorConsumer(PublicationCell2 publicationCell2, IssueSummary item, ArticleListener presenter, ArticlePreviewLayoutManager context) {
        this.owner = publicationCell2;
        this.item = item;
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        PublicationCell2 cell = this.owner;
        IssueSummary item = this.item;
        ArticleListener presenter = this.presenter;
        ArticlePreviewLayoutManager context = this.context;
        // A null owner throws NullPointerException before the error is logged.
        Objects.requireNonNull(cell);
        // The cast assumes the value is a Throwable, which holds when this is passed as the error
        // callback of a subscribe.
        Logger.log((Throwable) obj);
        // Falls back to left-to-right when the issue details could not be loaded
        cell.bindContent(item, false, presenter, context);
    }
}
