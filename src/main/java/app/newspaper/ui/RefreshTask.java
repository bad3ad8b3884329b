package app.newspaper.ui;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import issue.layout.Article;

/**
 * Zooms the render view to an article when it has content or a refresh is forced.
 */
public final class RefreshTask implements Runnable {

    public final Article state;

    public final boolean forceRefresh;

    public final NewspaperView view;

    public RefreshTask(NewspaperView view, boolean forceRefresh, Article state) {
        this.view = view;
        this.forceRefresh = forceRefresh;
        this.state = state;
    }

    @Override
    public final void run() {
        NewspaperView view = this.view;

        boolean forceRefresh = this.forceRefresh;
        Article state = this.state;

        // Does nothing without a render view. If the page slider is visible,
        // focus moves to the render view first.
        if (view.renderView == null) {
            return;
        }

        if (view.pageSlider.getVisibility() == View.VISIBLE) {
            view.requestRenderFocus();
        }

        // Zooms to the article only when there is content or a refresh is forced.
        if (view.renderView.hasContent() || forceRefresh) {
            view.renderView.zoomToArticle(state);
        }
    }
}
