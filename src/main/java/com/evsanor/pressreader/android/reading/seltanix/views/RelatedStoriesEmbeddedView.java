/*
 * A variant of the related-stories row that detects story taps itself instead of giving each story
 * view a click listener. bindStories keeps the list and listener, so onInterceptTouchEvent can map
 * a quick tap to the story under it. Context-menu views keep their own listeners and are excluded
 * from the hit test. The method always returns false, so touches still reach the children.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import app.ui.ViewLayoutUtils;

import com.evsanor.zubeteandroid.R;

import issue.layout.Article;

import java.util.List;

public class RelatedStoriesEmbeddedView extends RelatedStoriesView {

	public long lastTouchTime;
	public List<Article> storyList;
	public StoryActionListener actionListener;

	public RelatedStoriesEmbeddedView(@NonNull Context context) {
		super(context);
	}

	public RelatedStoriesEmbeddedView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelatedStoriesEmbeddedView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public final void bindStories(List<Article> stories, int parentWidth, StoryActionListener actionListener) {
		this.storyList = stories;
		this.actionListener = actionListener;
		super.bindStories(stories, parentWidth, actionListener);
	}

	@Override
	public final void bindClickListener(StoryActionListener actionListener, Article story, View storyView) {
		// clicks are handled in onInterceptTouchEvent
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Marks the start of a tap; ACTION_UP compares against this time and treats only
			// releases within 500 ms as clicks.
			lastTouchTime = System.currentTimeMillis();

			break;
		case MotionEvent.ACTION_MOVE:

			// Once the finger moves, ancestors are asked not to intercept the rest of the gesture,
			// so this row keeps the scroll.
			getParent().requestDisallowInterceptTouchEvent(true);

			break;
		case MotionEvent.ACTION_UP:

			if (System.currentTimeMillis() - lastTouchTime <= 500) {
				// Maps the touch into storiesList content coordinates: with the list 16 px from
				// this view's left edge and scrolled by 300, a touch at x 100 lands at 384.
				Rect horizontalScrollRect = ViewLayoutUtils.getRectRelativeTo(storiesList, this);
				int scrollOffsetX = (((HorizontalScrollView) storiesList.getParent()).getScrollX() - horizontalScrollRect.left);
				int scrollOffsetY = -horizontalScrollRect.top;
				Point clickPoint = new Point((int) (ev.getX() + scrollOffsetX), (int) (ev.getY() + scrollOffsetY));
				// Only the x range is tested; the child index matches the story index because
				// bindStories adds one child per story, in order.
				for (int index = 0; index < storiesList.getChildCount(); index++) {
					ViewGroup storyContainer = (ViewGroup) storiesList.getChildAt(index);
					if (clickPoint.x >= storyContainer.getLeft() && clickPoint.x <= storyContainer.getRight()) {
						int storyX = clickPoint.x - storyContainer.getLeft();
						int storyY = clickPoint.y - storyContainer.getTop();
						View contextMenu = storyContainer.findViewById(R.id.related_contextMenu);
						boolean isContextMenu = contextMenu != null
							&& ViewLayoutUtils.getRectRelativeTo(contextMenu, storyContainer).contains(storyX, storyY);

						if (!isContextMenu) {
							actionListener.onStoryClicked(storyList.get(index));
						}
						break;
					}
				}

			}

			break;
		}

		return handled;
	}
}
