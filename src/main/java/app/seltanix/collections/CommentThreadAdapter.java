/*
 * Feeds a RecyclerView with one article's comment thread. Position 0 is a header with the article
 * title and the article-level votes, and every later position is one comment from thread.posts,
 * shifted by one. CommentViewHolder.bind fills a row: it formats the post date, builds the HTML
 * text, collapses long text behind a "more" link, colours the row by its vote balance, indents
 * replies and lays out image and video attachments. Clicks on votes, reply and the context menu
 * become listener objects that post messages to the Handler given at construction.
 */
package app.seltanix.collections;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleComments;
import app.article.Comment;
import app.article.ImageAttachment;
import app.article.MediaArtifact;
import video.VideoSelectListener;
import app.comments.ThreadClickListener;
import app.di4.AppContainer;
import app.seltanix.collections.CommentReplyClickListener;
import app.ui.ItemViewHolder;
import app.ui.RecycleCallbackAdapter;
import util.ViewUtils;
import account.MultiClickListener;
import authorization.ExternalLinkCallback;
import issue.layout.ArticleLayout;
import links.ClickableLinkMovement;
import readmore.ShowMoreClickListener;
import device.DeviceUtils;
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter;
import textsize.TextSizeManager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.CommentsImages;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.zubeteandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CommentThreadAdapter extends RecycleCallbackAdapter {
	
	/**
	 * View type 0, which is not a named constant, falls to the default case of onCreateViewHolder
	 * and creates a CommentViewHolder.
	 */
	private static final int viewTypeHeader = 1;
	
	private static final int viewTypeProgress = 2;
	
	private static final int viewTypePlaceholder = 3;
	
	public ArticleComments thread;
	
	public Handler handler;
	
	public Service service;
	
	/**
	 * Copied into each CommentViewHolder at creation, where it decides whether web URLs in comment
	 * text become clickable.
	 */
	public boolean allowLinks;

	/**
	 * Both formats are built once, when the class loads, from the application context's locale
	 * settings, and are shared by every row.
	 */
	public final static java.text.DateFormat mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(AppContainer.peekInstance().context);
	
	public final static java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(AppContainer.peekInstance().context);

	/**
	 * The common base for comment rows, so onBindViewHolder-style code can bind any comment row
	 * through one call with its position, post, Handler and Service.
	 */
	public static abstract class BaseCommentViewHolder extends ItemViewHolder {
		public BaseCommentViewHolder(View itemView) {
			super(itemView);
		}
		
		public abstract void bind(int position, Comment post, Handler handler, Service service);
	}
	
	/**
	 * Backs the empty zero-height view and the "show more" layout; both bind methods leave the
	 * view untouched.
	 */
	public static final class PlaceholderViewHolder extends BaseCommentViewHolder {
	
		public PlaceholderViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(int position, Comment post, Handler handler, Service service) {
		}

		@Override
		public void bind() {			
		}
	}
	
	public static final class CommentViewHolder extends BaseCommentViewHolder {
		public View commentLayout;

		public final View headerLayout;			
		public AvatarView avatarView;
		public TextView usernameView;	
		public TextView postDateView;
		public TextView textView;
		public final TextView moreTextView;
		public CommentsImages imagesView;
		public CommentsImages videosView;
		public boolean linksAllowed;

		public static final int defaultMode = 0;

		/**
		 * Read from the app configuration once, when the holder is created, and then used on every
		 * bind to show or hide the vote controls.
		 */
		public final boolean voteEnabled = AppContainer.peekInstance().getAppConfiguration().commentsConfig.votingEnabled;
		public View divider;
		/**
		 * Besides receiving clicks, this view is the anchor that CommentMenuClickListener
		 * positions the menu dialog against.
		 */
		public final View contextMenuView;
		public TextView voteUpCountView;
		public TextView voteDownCountView;
		public ImageView voteUpIcon;
		public ImageView voteDownIcon;
		public final View actionFrame;
		public View replyParent;
		public View voteDownLayout;
		public View voteUpLayout;

		public CommentViewHolder(View itemView, boolean linksAllowed) {
			super(itemView);
			
			divider = itemView.findViewById(R.id.divider);
			headerLayout = itemView.findViewById(R.id.comment_layout_header);
			commentLayout = itemView.findViewById(R.id.comment_layout);

			imagesView = (CommentsImages) itemView.findViewById(R.id.comment_images);
			videosView = (CommentsImages) itemView.findViewById(R.id.comment_videos);
			avatarView = (AvatarView) itemView.findViewById(R.id.avatar);   
			usernameView = (TextView) itemView.findViewById(R.id.username);
			postDateView = (TextView) itemView.findViewById(R.id.post_date);
			contextMenuView = itemView.findViewById(R.id.context_menu);
			textView = (TextView) itemView.findViewById(R.id.text);
			moreTextView = (TextView) itemView.findViewById(R.id.text_more);
			voteDownLayout = itemView.findViewById(R.id.ll_vote_down);
			voteUpLayout = itemView.findViewById(R.id.ll_vote_up);
			actionFrame =  itemView.findViewById(R.id.comment_action_frame);

			// The reply and vote views are looked up only when the layout contains the action
			// frame.
			if (actionFrame != null) {
				replyParent = (View)  itemView.findViewById(R.id.reply).getParent();
				voteUpIcon = (ImageView) itemView.findViewById(R.id.vote_up);
				voteDownIcon = (ImageView) itemView.findViewById(R.id.vote_down);
				voteUpCountView = (TextView) itemView.findViewById(R.id.vote_up_count);
				voteDownCountView = (TextView) itemView.findViewById(R.id.vote_down_count);
			}

			this.linksAllowed = linksAllowed;
		}
		
		@Override
		public void bind(int position, final Comment post, final Handler handler, final Service service) {
			bindComment(position, post, false);
			
			((View) voteUpIcon.getParent()).setOnClickListener(new VoteUpClickListener(post, handler, position));
			((View) voteDownIcon.getParent()).setOnClickListener(new VoteDownClickListener(post, handler, position));
			// Replies are sent through the same Handler as votes and menu actions.
			replyParent.setOnClickListener(new CommentReplyClickListener(handler, post, 2));
			contextMenuView.setOnClickListener(new CommentMenuClickListener(this, handler, post, service));
			
			// Tints the icons and sets the counters; the two lines below then colour the counters
			// to match the user's current vote, green for 1 and red for -1.
			updateVoteViews(post.currentVote, post.likeItVotes, post.hateItVotes, voteUpIcon, voteDownIcon, voteUpCountView, voteDownCountView, ContextCompat.getColor(itemView.getContext(), R.color.colorOnSecondary));
			voteUpCountView.setTextColor(post.currentVote == 1 ? itemView.getResources().getColor(R.color.green) : itemView.getResources().getColor(R.color.colorOnSecondary));
            voteDownCountView.setTextColor(post.currentVote == -1 ? itemView.getResources().getColor(R.color.red) :itemView.getResources().getColor(R.color.colorOnSecondary));

			// The user cannot vote on their own comment; ownership uses the same
			// updatedTime-to-userId comparison as the context menu.
			final boolean own = service.updatedTime == post.userId;
			((View) voteUpIcon.getParent()).setEnabled(!own);
			((View) voteDownIcon.getParent()).setEnabled(!own);
		}
		
		/**
		 * Fills the text, header, background, padding and attachments. When isEdit is true it
		 * skips link handling, the collapse check and the image click listener.
		 */
		public void bindComment(final int pos, Comment post, boolean isEdit) {			

			if (divider != null) {
				// Only the first comment, index 0, shows its divider; the others keep its space by
				// using INVISIBLE rather than GONE.
				divider.setVisibility(pos == 0 ? View.VISIBLE : View.INVISIBLE);
			}
			
			TextSizeManager ats = TextSizeManager.INSTANCE;
			ats.applyTextSize(usernameView);
			ats.applyTextSize(postDateView);
			
			if (textView != null) {
				// The comment text size in sp is the base size plus the user's offset, so the text
				// follows the text-size setting.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ats.getSizeOffset() + TextSizeManager.baseSize);
			}
			
			if (moreTextView != null) {
				moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ats.getSizeOffset() + TextSizeManager.baseSize);
			}

			if (voteUpLayout != null) {
				ViewUtils.setVisible(voteUpLayout, voteEnabled);
			}

			if (voteDownLayout != null) {
				ViewUtils.setVisible(voteDownLayout, voteEnabled);
			}
			
			CharSequence username = post.getUsername();
			long postDate = post.postDate;
			
			usernameView.setText(username);
			
			// Convert the timestamp to a "pretty" string.
			String postDateStr = "";
			
			// A postDate of -1 marks a comment that has not been posted yet.
			if (postDate != -1) {
				long now = System.currentTimeMillis();
				long diff = now - postDate;
				// Both conversions truncate, so 90 minutes gives diffInHr 1 and reads as one hour
				// ago, 45 minutes gives 0 hours and reads as 45 minutes ago, and 30 hours takes
				// the absolute date branch.
				long diffInHr = TimeUnit.MILLISECONDS.toHours(diff);
				long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diff);
				if (diffInHr > 23) {
					// The date and time are joined by a non-breaking space so they stay on one
					// line, with a bullet in front.
					postDateStr = String.format("\u2022 %s\u00a0%s", mediumDateFormat.format(postDate), timeFormat.format(postDate));
				} else if (diffInHr > 0) {
					postDateStr = AppContainer.peekInstance().context.getResources().getString(R.string.hours_ago, (int) diffInHr);
				} else {
                    postDateStr = AppContainer.peekInstance().context.getResources().getString(R.string.minutes_ago, (int) diffInMin);
				}
			} else {
				postDateStr = postDateView.getResources().getString(R.string.not_posted_yet);
			}
			
			postDateView.setText(postDateStr);
			avatarView.setVisibility(post.deleted ? View.GONE : View.VISIBLE);
			// A missing profile passes an empty photo URL to the avatar.
			avatarView.setUser(username.toString(), post.profile != null ? post.profile.photoUrl : "");
			
			headerLayout.setVisibility(post.deleted ? View.GONE : View.VISIBLE);
			if (actionFrame != null) {
				actionFrame.setVisibility(post.deleted ? View.GONE : View.VISIBLE);
			}

			// Reset on every bind because holders are recycled; it is shown again below only when
			// the text is collapsed.
			moreTextView.setVisibility(View.GONE);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			// Link detection is applied only outside edit mode and only when the adapter allows
			// links.
			if (!isEdit && linksAllowed) {
				textView.setAutoLinkMask(Linkify.WEB_URLS);
	            textView.setLinksClickable(false);
	            textView.setMovementMethod(ClickableLinkMovement.create(new ExternalLinkCallback(this)));
			}
			
			// Deleted comments show an italic placeholder, and a reply to a parent that is not
			// deleted gets a bold @username prefix. The user-supplied username and text are
			// HTML-encoded, so their markup is displayed as literal characters once Html.fromHtml
			// runs.
			String text = post.deleted ? String.format("<i>%s</i>", itemView.getResources().getString(R.string.deleted_comment)) 
					: post.parent != null && !post.parent.deleted ? String.format("<b>@%s</b> %s", TextUtils.htmlEncode(post.parent.getUsername().toString()), TextUtils.htmlEncode(post.text))
					: TextUtils.htmlEncode(post.text);
					
			// Html.fromHtml does not keep plain newlines as line breaks, so they are turned into
			// br tags first.
			text = text.replace("\n", "<br />");
			
			if (!isEdit) {
				// Width used to measure whether the text has to be collapsed.
				int width = textView.getWidth();
				
				View tv = (View) textView.getParent();
				// Walks up the parents for a usable width while none is known yet, which happens
				// before the first layout pass; stops at the first positive width.
				while (width <= 0 && tv != null) {
					width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
					tv = (View) tv.getParent();
				}
				
				if (width <= 0) {
					// At this point width is zero or negative, so it is added to the display width
					// minus the padding; for example, a display of 1080 with 40 px padding on each
					// side and a width of 0 gives 1000.
					width = DeviceUtils.getDisplaySize(AppContainer.peekInstance().context).x - commentLayout.getPaddingLeft() - commentLayout.getPaddingRight() + width;
				}
				
				// Lays out the string with the text view's paint at the found width, only to count
				// the lines it would take.
				StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
				
				// Text longer than 10 lines is collapsed and the "more" link is shown.
				if (staticLayout.getLineCount() > 10) {
					moreTextView.setVisibility(View.VISIBLE);
					
					// Searches backwards from the end of the eighth line (index 7) for a space, so
					// the cut falls between words; for example, a line end of 400 searches from
					// index 399.
					int cropEnd = text.lastIndexOf(" ", staticLayout.getLineEnd(7) - 1);
					// With no space found, the cut falls exactly at the eighth line's end, and an
					// ellipsis is appended.
					String croppedText = text.substring(0, cropEnd >= 0 ? cropEnd : staticLayout.getLineEnd(7)) + "\u2026";
					textView.setText(Html.fromHtml(croppedText, Html.FROM_HTML_MODE_LEGACY));

				} else {
					textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
				}
				
				// The listener receives the full, uncollapsed text even when the text fits and the
				// link stays hidden.
				moreTextView.setOnClickListener(new ShowMoreClickListener(this, text, 1));
			} else {
				textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
			}			

			// Deleted comments and equal like and dislike counts use the neutral colour; otherwise
			// the larger count wins, so 5 likes against 3 dislikes gives the positive colour.
			commentLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), 
					post.deleted ? R.color.colorSecondary : 
					post.likeItVotes == post.hateItVotes ? R.color.colorSecondary :
					post.likeItVotes > post.hateItVotes ? R.color.colorCommentsPositive : R.color.colorCommentsNegative));
			
			// Density is truncated to an int before the multiplication, so at density 3 a
			// top-level comment gets 60 px of left padding and a reply gets 120 px.
			commentLayout.setPadding((int)DeviceUtils.density * 20 * ((post.parent == null) ? 1 : 2), commentLayout.getPaddingTop(), commentLayout.getPaddingRight(), commentLayout.getPaddingBottom());
			
			// Attachment width comes from the display width minus the padding just set, so replies
			// get narrower attachments.
			int maxWidth = DeviceUtils.getDisplaySize(AppContainer.peekInstance().context).x - commentLayout.getPaddingLeft()
					- commentLayout.getPaddingRight();

			// Recycled holders still hold the previous comment's attachment views, so both
			// containers are emptied before anything is added.
			imagesView.removeAllViews();
			videosView.removeAllViews();
			
			boolean hasImages = false;
			
			// Images and videos are drawn only when the attachments list is non-empty, even if the
			// images or videos lists have entries.
			if (post.attachments != null && post.attachments.size() > 0)
				hasImages = true;
			
			if (hasImages && post.images != null && post.images.size() > 0) {
				List<ArticleLayout> loylist = new ArrayList<>(post.images.size());
				
				for (MediaArtifact image : post.images) 
					loylist.add(new ImageAttachment(image));
				
				if (!isEdit) {
					// The gallery receives the same list as the thumbnails, so an index in one
					// matches the other.
					ArticleImages.ImageClickListener r = new ArticleImageListener(this, loylist);
					imagesView.setListener(r);
				}
				imagesView.setImages(loylist, null, null, maxWidth);

				
			}
			
			if (hasImages && post.videos != null && post.videos.size() > 0) {
				List<ArticleLayout> loylist = new ArrayList<>();
				
				for (MediaArtifact video : post.videos) 
					loylist.add(new ImageAttachment(video));
				
				// Videos share one listener instance, and in edit mode no listener is set.
				if (!isEdit) videosView.setListener(VideoSelectListener.INSTANCE);
				videosView.setImages(loylist, null, null, maxWidth);
				
			}		
		}

		@Override
		public void bind() {
			AvatarView i = avatarView;
			// Releases the avatar image through BaseHubAdapter; unlike bindComment, it does not
			// touch any other view.
			BaseHubAdapter.releaseAvatar(itemView.getContext(), i);
		}
	}
	
	/**
	 * Stores the thread, Handler and Service that every bind reads; the thread must not be null,
	 * because getItemCount reads it right away.
	 */
	public CommentThreadAdapter(ArticleComments data, Handler handler, Service service, boolean allowLinks) {
		super();
		
		this.thread = data;
		this.handler = handler;
		this.service = service;
		this.allowLinks = allowLinks;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position returns 0, which creates a comment
		// row.
		if (position == 0)
			return viewTypeHeader;
		
		return 0;
	}

	@Override
	public int getItemCount() {
		// One extra item for the header, so a thread with no posts still shows its header.
		return thread.getPostCount() + 1;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final int viewType = holder.getItemViewType();
		
		if (viewType == viewTypeHeader) {
			HeaderViewHolder h = (HeaderViewHolder) holder;
			
			h.title.setText(this.thread.articleTitle);

			int textColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorOnSecondary);

			// linkEnabled holds the votingEnabled flag, so the whole vote area is hidden when
			// voting is disabled.
			ViewUtils.setVisible(h.voteRootView, h.linkEnabled);
			
			updateVoteViews(this.thread.currentVote, thread.likeItVotes, thread.hateItVotes, h.voteUpImage, h.voteDownImage, h.voteUpCount, h.voteDownCount, textColor);
			// The two bars share their row by weight, so 30 likes and 10 dislikes give the up bar
			// three quarters of the width.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)h.voteBarUp.getLayoutParams();
			params.weight = this.thread.likeItVotes;
			h.voteBarUp.setLayoutParams(params);
			
			params = (LinearLayout.LayoutParams)h.voteBarDown.getLayoutParams();
			params.weight = this.thread.hateItVotes;
			h.voteBarDown.setLayoutParams(params);
			
			((ViewGroup) h.voteUpImage.getParent()).setOnClickListener(new ThreadClickListener(h, 1));
			((ViewGroup) h.voteDownImage.getParent()).setOnClickListener(new MultiClickListener(h, 3));
		} else {
			// Subtracts one for the header, so adapter position 1 is post index 0.
			final int commentPosition = position - 1;
			
			final CommentViewHolder commentHolder = (CommentViewHolder) holder;
			
			// A position past the end of thread.posts yields a null comment.
			Comment c = commentPosition < this.thread.posts.size() 
					? this.thread.posts.get(commentPosition) 
					: null;
					
			commentHolder.bind(commentPosition, c, this.handler, this.service);			
		}
	}

	/**
	 * Payload for vote messages. Vote is 1, -1 or 0, and position is the adapter position, which
	 * is the comment index plus one for the header.
	 */
	public static final class CommentVoteRequest {
		public Comment comment;
		public int vote;
		public int position;
		
		public CommentVoteRequest(Comment comment, int vote, int position) {
			super();
			this.comment = comment;
			this.vote = vote;
			this.position = position;
		}
	}

	/**
	 * tintColorId is a resolved colour value, used for whichever icon is not the current vote: the
	 * up icon turns green when currentVote is 1 and the down icon turns red when it is -1.
	 */
	public static void updateVoteViews(int currentVote, int likeItVotes, int hateItVotes, ImageView voteUpImage, ImageView voteDownImage, 
			TextView voteUpCount, TextView voteDownCount, int tintColorId) {
		
		Resources res = AppContainer.peekInstance().context.getResources();

		voteUpCount.setText(res.getString(R.string.bump_it_counter, likeItVotes));
		voteDownCount.setText(res.getString(R.string.dump_it_counter, hateItVotes));
		
		// mutate gives this view its own drawable state, so the colour filter does not spread to
		// other views that load the same drawable resource.
		voteDownImage.getDrawable().mutate().setColorFilter(currentVote == -1 ? res.getColor(R.color.red) : 
			tintColorId, PorterDuff.Mode.SRC_IN);
		
		voteUpImage.getDrawable().mutate().setColorFilter(currentVote == 1 ? res.getColor(R.color.green) : 
			tintColorId, PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		RecyclerView.ViewHolder vh = null;
		
		switch (viewType) {
		case viewTypeHeader:
			vh = new HeaderViewHolder(inflater.inflate(R.layout.article_comments_header, parent, false));
			break;
		case viewTypeProgress:
			vh = new PlaceholderViewHolder(inflater.inflate(R.layout.article_comment_show_more, parent, false));
			break;
		case viewTypePlaceholder:
			// A zero-height view that fills the row width, so the placeholder row takes no visible
			// space.
			View view = new View(parent.getContext());
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			vh = new PlaceholderViewHolder(view);
			break;
		default:
			vh = new CommentViewHolder(inflater.inflate(R.layout.article_comments_comment, parent, false), this.allowLinks);
			break;
		}
		
		return vh;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" Adapter ");
		sb.append(CommentThreadAdapter.class.getName());
		sb.append(" CommentThreadAdapter");
		sb.append(" Count ");
		sb.append(getItemCount());
		
		return sb.toString();
	}
	
	public final class HeaderViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The holder is an inner class so click listeners built from it can reach the enclosing
		 * adapter and its thread.
		 */
		public CommentThreadAdapter getCommentAdapter() {
			return CommentThreadAdapter.this;
		}

		public final boolean linkEnabled;
		public TextView title;
		public ImageView voteUpImage;
		public ImageView voteDownImage;
		public TextView voteUpCount;
		public TextView voteDownCount;
		public ImageView voteBarUp;
		public ImageView voteBarDown;
		public View voteRootView;
		
		public HeaderViewHolder(View itemView) {
			super(itemView);
			
			// Caches the votingEnabled flag once per holder; onBindViewHolder uses it to show or
			// hide the vote area.
			linkEnabled = AppContainer.peekInstance().getAppConfiguration().commentsConfig.votingEnabled;
			
			title = (TextView)itemView.findViewById(R.id.article_title);
			voteUpCount = (TextView) itemView.findViewById(R.id.vote_up_count);
			voteDownCount = (TextView) itemView.findViewById(R.id.vote_down_count);
			voteUpImage = (ImageView) itemView.findViewById(R.id.vote_up_image);
			voteDownImage = (ImageView) itemView.findViewById(R.id.vote_down_image);
			voteBarUp = (ImageView) itemView.findViewById(R.id.vote_bar_up);
			voteBarDown = (ImageView) itemView.findViewById(R.id.vote_bar_down);
			voteRootView = itemView.findViewById(R.id.vote_root_view);
		}
	}
}
