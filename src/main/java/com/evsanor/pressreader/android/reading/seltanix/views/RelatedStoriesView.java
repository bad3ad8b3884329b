/*
 * Fills a horizontal row with one card per related article. bindStories hides the view for a null
 * or empty list and derives a single card width from the parent width, margins, story count and
 * device type. It then inflates and fills each card with an image, a title, status and time from
 * the issue or source, and a description limited so title and description share four lines. The
 * cast of getLayoutParams requires this view to sit in a LinearLayout. bindClickListener is the
 * per-card hook that subclasses replace.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.channels.ChannelClickListener;
import app.di4.AppContainer;
import app.feed.adapter.ArticlePreviewBinder;

import com.evsanor.zubeteandroid.R;

import issue.layout.Article;
import issue.layout.ArticleLayout;

import java.util.ArrayList;
import java.util.List;

import device.DeviceUtils;

import com.bumptech.glide.request.RequestOptions;

import images.ThumbnailRequests;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import flow.TextStyler;

public class RelatedStoriesView extends FrameLayout {

	public static final int DEFAULT_INDEX = 0;

	/**
	 * Row that receives the inflated story cards; its children are in story order.
	 */
	public LinearLayout storiesList;

	public interface StoryActionListener {
		void onStoryClicked(Article story);

		void onStoryContextMenu(Article story, View anchorView);
	}

	public RelatedStoriesView(@NonNull Context context) {
		super(context);

		initViews();
	}

	public RelatedStoriesView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public RelatedStoriesView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.article_homefeed_related_stories_view, this);
		storiesList = findViewById(R.id.related_stories_list);
	}

	public void bindStories(List<Article> stories, int parentWidth, StoryActionListener actionListener) {
		boolean shouldShow = stories != null && stories.size() > DEFAULT_INDEX;

		setVisibility(shouldShow ? VISIBLE : GONE);
		if (!shouldShow)
			return;

		// Old cards are removed so that rebinding replaces the row.
		storiesList.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(storiesList.getContext());

		LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		int space = getResources().getDimensionPixelOffset(R.dimen.feed_related_spacing);
		// Example with availableWidth 1000 and space 20: up to two stories get 470 px each, while
		// more stories get 580 px on a phone and 376 px on a tablet.
		int availableWidth = parentWidth - containerLayoutParams.leftMargin - containerLayoutParams.rightMargin;

		int storyWidth = 0;
		if (stories.size() <= 2) {
			// up to 2 articles; width = 50 % of (available width - 3 * space)
			storyWidth = (int) ((availableWidth - 3 * space) * (1.0 / 2.0));
		} else {

			if (!DeviceUtils.isTablet()) {
				// width = 60 % of available width, minus one space
				storyWidth = (int) (availableWidth * (3 / 5.0)) - space;
			} else
				// width = 40 % of (available width - 3 * space)
				storyWidth = (int) ((availableWidth - 3 * space) * (1.0 / 2.5));
		}

		// Clamped so a very narrow parent yields 0 instead of a negative width.
		storyWidth = Math.max(0, storyWidth);

		int index = 0;
		for (Article story : stories) {
			View storyView = inflater.inflate(R.layout.article_homefeed_related_story, null);

			TextView titleView = storyView.findViewById(R.id.related_title);
			TextView descriptionView = storyView.findViewById(R.id.related_description);
			TextView statusView = storyView.findViewById(R.id.related_status);
			TextView timeView = storyView.findViewById(R.id.related_time);
			View space_view = storyView.findViewById(R.id.space);

			View contextMenu = storyView.findViewById(R.id.related_contextMenu);

			ImageView storyImage = storyView.findViewById(com.evsanor.zubeteandroid.R.id.image);
			if (storyImage != null) {
				// A story with media items takes the first one as mediaInfo, overwriting any
				// earlier value; getMediaItems must return an ArrayList for the cast.
				ArrayList<?> previewMediaList = (ArrayList<?>) story.getMediaItems();

				if (!previewMediaList.isEmpty()) {
					story.mediaInfo = (ArticleLayout) previewMediaList.get(0);
				}

				if (story.mediaInfo != null) {
					// Cleared first, so a reused image view does not show the previous picture
					// while loading.
					storyImage.setImageDrawable(null);

					int size = 800;
					// Loads an 800-size center-cropped image, shows a smaller thumbnail request
					// until it arrives, and cross-fades between them.
					com.bumptech.glide.Glide.with(storyImage).load(ThumbnailRequests.buildSizedRequest(null, story.mediaInfo, size))
						.apply(RequestOptions.bitmapTransform(new CenterCrop()))
						.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
						.thumbnail(com.bumptech.glide.Glide.with(storyImage).load(ThumbnailRequests.buildRequest(null, story.mediaInfo)).apply(RequestOptions.bitmapTransform(new CenterCrop())))
						.into(storyImage);
				}
			}

			TextStyler textStyler = TextStyler.INSTANCE;

			textStyler.applyTitleStyle(titleView);

			if (descriptionView != null) {
				// The description size is the styler's description size plus 16 sp.
				descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyler.getDescriptionSize() + 16);
				if (!AppContainer.peekInstance().getAppConfiguration().fontSettings.useDefaultFont) {
					// The serif face stands in for the Merriweather font, which is not bundled.
					descriptionView.setTypeface(android.graphics.Typeface.SERIF);
				}
			}
			textStyler.applyTimeStyle(timeView);

			String summary = "";
			// A missing summary gives an empty title.
			titleView.setText(story.getSummary(true) != null ? story.getSummary(true).text : "");

			// Status and time come from the issue when there is one, otherwise from the source's
			// creator name and created date; with neither, both are cleared.
			if (story.issue != null) {
				if (statusView != null) {
					ArticlePreviewBinder.INSTANCE.bindIssueStatus(story.issue, statusView, false);
				}
				if (timeView != null) {
					timeView.setText(ArticlePreviewBinder.INSTANCE.formatIssueDate(getContext(), story.issue));
				}
			} else {
				if (story.source != null) {
					if (statusView != null) {
						statusView.setText(story.source.getCreatorName());
					}
					if (timeView != null) {
						timeView.setText(ArticlePreviewBinder.INSTANCE.formatCreatedDate(getContext(), story.source.getCreated()));
					}
				} else {
					if (statusView != null) {
						statusView.setText(null);
					}

					timeView.setText(null);
				}
			}
			// Measures the title with its styled paint at the card width, so applyTitleStyle must
			// run before this; the line count decides how much room the description gets.
			StaticLayout sl = new StaticLayout((story.getSummary(true) != null) ? story.getSummary(true).text : summary, titleView.getPaint(), storyWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);

			int maxTotalTextLines = 4;
			// Title and description share four lines: a 3-line title leaves 1 description line,
			// and a title of 4 or more lines hides the description and shows the space view
			// instead.
			int maxDescriptionLines = maxTotalTextLines - sl.getLineCount();

			descriptionView.setVisibility(maxDescriptionLines > 0 ? VISIBLE : GONE);
			space_view.setVisibility(maxDescriptionLines > 0 ? View.GONE : View.VISIBLE);
			if (maxDescriptionLines > 0) {
				descriptionView.setMaxLines(maxDescriptionLines);
				descriptionView.setText(story.getPreviewText());
			}
			LinearLayout.LayoutParams storyViewParams = new LinearLayout.LayoutParams(storyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			// The gap goes only between cards, not after the last one.
			if (index < stories.size() - 1) {
				storyViewParams.rightMargin = space;
			}

			titleView.requestLayout();

			// Each card is shifted right by a few pixels, decreasing along the row: three stories
			// get 3, 2 and 1 px.
			storyView.setTranslationX(stories.size() - index);
			storiesList.addView(storyView, storyViewParams);
			index++;

			if (contextMenu != null) {
				contextMenu.setOnClickListener(new ChannelClickListener(actionListener, story, 3));
			}

			// Called last, so subclasses can replace the card click behavior.
			bindClickListener(actionListener, story, storyView);
		}
	}

	public void bindClickListener(StoryActionListener actionListener, Article story, View storyView) {
		storyView.setOnClickListener(new StoryClickListener(actionListener, story));
	}
}
