/*
 * Handles feedback popup requests for an article details view: closing asks the view's navigation
 * listener to refresh, and opening routes to translation through the app router for the view's
 * context.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import app.autotranslate.FeedbackPopup;

import app.di4.AppContainer;

import app.navigation.BaseRouter;

public final class ArticleToolbarCallbacks implements FeedbackPopup.Callbacks {

    public final ArticleDetailsView view;

    public ArticleToolbarCallbacks(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onCloseRequested() {
        view.navigationListener.onRefresh();
    }

    @Override
    public final void onOpenRequested() {
        AppContainer.peekInstance().getFavoritesStore().openTranslation(BaseRouter.getRouterFragment(view.getContext()));
    }
}
