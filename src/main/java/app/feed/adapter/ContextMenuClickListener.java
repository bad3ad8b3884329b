/*
 * Click handler for a publication cell's menu button. On click it wraps the stored issue summary
 * and the cell's current service in an IssuePages and hands that, with the menu view as anchor, to
 * the presenter.
 */
package app.feed.adapter;

import android.view.View;

import java.util.Objects;

import app.article.IssueSummary;
import app.article.IssuePages;
import app.pelridor.ArticleListener;

public final class ContextMenuClickListener implements View.OnClickListener {
    public final PublicationCell2 owner;
    public final ArticleListener presenter;
    public final IssueSummary item;

    public ContextMenuClickListener(PublicationCell2 publicationCell2, ArticleListener presenter, IssueSummary item) {
        this.owner = publicationCell2;
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        PublicationCell2 cell = this.owner;
        ArticleListener presenter = this.presenter;
        IssueSummary item = this.item;
        // A null owner throws NullPointerException here, before the presenter is called.
        Objects.requireNonNull(cell);
        // The service is read at click time, so it is whatever the cell's last full bind stored.
        presenter.onPublicationMenuClicked(new IssuePages(item, cell.service), cell.contextMenuView);
    }
}
