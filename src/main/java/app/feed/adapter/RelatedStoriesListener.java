/*
 * Adapts the related-stories view's callbacks to the article presenter, passing each clicked
 * story, or the story and its anchor view, through unchanged.
 */
package app.feed.adapter;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView;

import app.pelridor.ArticleListener;
import issue.layout.Article;

public final class RelatedStoriesListener implements RelatedStoriesView.StoryActionListener {
    public final ArticleListener listener;

    public RelatedStoriesListener(ArticleListener presenter) {
        listener = presenter;
    }

    @Override
    public final void onStoryClicked(Article story) {
        listener.onArticleClicked(story);
    }

    @Override
    public final void onStoryContextMenu(Article story, View view) {
        listener.onArticleContextMenu(story, view);
    }
}
