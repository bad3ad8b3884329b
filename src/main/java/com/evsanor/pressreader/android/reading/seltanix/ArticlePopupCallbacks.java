/*
 * Adapts popup events to an AdBlockViewHolder. Article selection and article view clicks go to the
 * holder. A selection change rebinds the details view that the holder currently supplies. Mode and
 * shared object are read from that view or the holder, with fallbacks. Link clicks and article
 * hiding are ignored.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.seltanix.article.ArticleSource2;

import app.search2.SearchQuery;

import issue.layout.Article;

public final class ArticlePopupCallbacks implements ArticlePopupPresenter.PopupCallbacks {

    public final AdBlockViewHolder presenter;

    @Override
    public final void onLinkClicked(SearchQuery searchQuery) {
    }

    public ArticlePopupCallbacks(AdBlockViewHolder holder) {
        this.presenter = holder;
    }

    @Override
    @NotNull
    public final ArticleSource2 getMode() {
        ArticleDetailsView view = this.presenter.viewProvider.invoke();
        ArticleSource2 articleSource2 = view != null ? view.getMode() : null;
        // The provider may yield no view, and the view may report no mode; both cases fall back to
        // ArticleSource2.None so the method keeps its non-null contract.
        return articleSource2 == null ? ArticleSource2.None : articleSource2;
    }

    @Override
    public final void onArticleSelected(Article article) {
        this.presenter.selectArticle(article);
    }

    @Override
    public final void onArticleHidden(Article article) {
    }

    @Override
    public final void onSelectionChanged(String str) {
        ArticleDetailsView view = this.presenter.viewProvider.invoke();
        if (view != null) {
            // Rebinding with the view's own current fields redraws the same article; the selected
            // text passed in is not used.
            view.bindArticle(view.article, view.service, view.title, view.detailsListener, view.viewMode, view.selectedLanguage);
        }
    }

    @Override
    @NotNull
    public final Object getSharedObject() {
        Object sharedObject = this.presenter.sharedObject;
        // A null sharedObject on the holder is replaced by the holder's default object.
        return sharedObject == null ? this.presenter.defaultSharedObject() : sharedObject;
    }

    @Override
    public final void onArticleViewClicked(Article article, View view) {
        this.presenter.clickArticleView(article);
    }
}
