/*
 * Forwards related-story actions from a RelatedStoriesView to the article details view's
 * navigation listener. A click opens the story.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView;

import issue.layout.Article;

public final class RelatedStoriesCallbacks implements RelatedStoriesView.StoryActionListener {

    public final ArticleDetailsView view;

    public RelatedStoriesCallbacks(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onStoryClicked(Article article) {
        view.navigationListener.onArticleOpened(article);
    }

    @Override
    public final void onStoryContextMenu(Article article, View view2) {
        // A context-menu request is passed on as a related-article click with two zero ints and
        // the anchor view.
        this.view.navigationListener.onRelatedArticleClick(article, 0, 0, view2);
    }
}
