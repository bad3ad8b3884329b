/*
 * Click handler that reports one fixed story to a StoryActionListener.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.view.View;

import issue.layout.Article;

import listeners.ViewClickListener;

public final class StoryClickListener extends ViewClickListener {

	public final RelatedStoriesView.StoryActionListener listener;
	public final Article story;

	public StoryClickListener(RelatedStoriesView.StoryActionListener listener, Article story) {
		this.listener = listener;
		this.story = story;
	}

	@Override
	public final void onViewClick(View v) {
		// Forwards the story captured at construction; the clicked view is not consulted.
		listener.onStoryClicked(story);
	}
}
