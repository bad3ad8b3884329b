package com.evsanor.pressreader.android.reading.seltanix.comments;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.newspaperview.CommentsLoadedConsumer;
import com.evsanor.pressreader.android.reading.seltanix.CommentsThreadCallbacks;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.zubeteandroid.R;

import app.comments.ErrorLogConsumer;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.article.Comment;

import account.ActionClickDispatcher;

import sources.CommentsSource;

import images.AvatarRecycler;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.seltanix.collections.CommentThreadAdapter;

/**
 * Comments laid out directly in a LinearLayout, one child view per post, rather than in a
 * RecyclerView.
 */
public class RawCommentsThreadView extends BaseCommentsThreadView {
    public LinearLayout commentsList;
    public TextView title;

    public RawCommentsListener listener;

    public AvatarView avatarView;

    public final Service service;
    public CompositeDisposable disposables = new CompositeDisposable();

    public Runnable backPressHandler = new Runnable() {
        @Override
        public void run() {
            if (viewFlipper.getDisplayedChild() > 0) {
                showPreviousPage();
            } else {
                // The listener is assumed to be a CommentsThreadCallbacks; any other
                // implementation fails this cast.
                CommentsThreadCallbacks callbacks = (CommentsThreadCallbacks) listener;
                callbacks.owner.commentsPanel.hide();
                callbacks.owner.onCommentsChanged();
            }
        }
    };

    public RawCommentsThreadView(final Context context, final AttributeSet attrs,
                                 final RawCommentsListener listener, final Service service) {
        super(context, attrs);
        this.listener = listener;

        title = findViewById(R.id.raw_comments_title);
        commentsList = findViewById(R.id.comments_list);

        avatarView = findViewById(R.id.avatar);
        this.service = service;
        // With no service the avatar is left unset; the label prefers preferredName and falls back
        // when it is empty.
        if (service != null) {
            String label = TextUtils.isEmpty(service.preferredName)
                    ? service.fallbackName
                    : service.preferredName;
            avatarView.showAvatar(label, service.token);
        }

        findViewById(R.id.write_comment).setOnClickListener(
                new ActionClickDispatcher(this, 2));
    }

    @Override
    public final boolean handleMessage2(final Message msg) {
        if (super.handleMessage2(msg)) {
            return true;
        }
        switch (msg.what) {
            case 100003: {
                ((CommentsThreadCallbacks) listener).onAddCommentRequested((Comment) msg.obj, 100003);
                break;
            }

            case 100004: {
                ((CommentsThreadCallbacks) listener).onAddCommentRequested((Comment) msg.obj, 100004);
                break;
            }
            // A posted comment reloads the list, stores the post count in the article, then closes
            // the panel and reports the change.
            case 200001: {
                final View commentView = findViewById(R.id.comments_view);
                commentView.setVisibility(View.VISIBLE);
                loadComments();
                article.bottom = comments.postsCount;
                CommentsThreadCallbacks callbacks = (CommentsThreadCallbacks) listener;
                callbacks.owner.commentsPanel.hide();
                callbacks.owner.onCommentsChanged();
                break;
            }

            case 200002:
                addCommentButton.setEnabled(true);
                break;

            case 200003:
                addCommentButton.setEnabled(false);
                break;
        }
        return false;
    }

    @Override
    public final void refresh() {
        loadComments();
        ((CommentsThreadCallbacks) listener).owner.onCommentsChanged();
    }

    @Override
    public final void onItemUpdated(final CommentThreadAdapter.CommentVoteRequest vote) {
        // Vote positions are one higher than the child index here; for example position 3 rebuilds
        // and replaces child 2.
        final int position = vote.position - 1;
        final CommentThreadAdapter.CommentViewHolder commentViewHolder
                = (CommentThreadAdapter.CommentViewHolder) adapter.onCreateViewHolder(commentsList, 0);
        bindViewHolder(position, commentViewHolder);
        commentsList.removeViewAt(position);
        commentsList.addView(commentViewHolder.itemView, position);
    }

    @Override
    public final void bindSection() {
    }

    @Override
    public final void scrollToComment() {
        final View commentView = findViewById(R.id.comments_view);
        commentView.setVisibility(View.VISIBLE);
        loadComments();
    }

    public final void bindViewHolder(final int position, final CommentThreadAdapter.BaseCommentViewHolder holder) {
        // Positions past the end of posts bind nothing, leaving the holder with its default
        // content.
        final Comment child = position < comments.posts.size() ? comments.posts.get(position) : null;
        if (child != null) {
            holder.bind(position, child, section, service);
        }
    }

    /**
     * Must be called by the owner to drop the handler, both disposable sets and the avatar image.
     */
    public final void release() {
        if (adapter != null) {
            adapter.handler = null;
        }
        compositeDisposable.dispose();
        disposables.dispose();
        AvatarRecycler.clear(getContext(), avatarView);
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    public final void loadComments() {
        final int commentsCount = comments.postsCount;
        title.setVisibility(commentsCount > 0 ? View.VISIBLE : View.GONE);
        // The title shows only when there is at least one post, but its text is always updated
        // with the count.
        title.setText(getResources().getString(R.string.article_comments, commentsCount));

        // Existing rows are cleared before the background load so that results do not stack on old
        // rows.
        commentsList.removeAllViews();
        disposables.add(Observable.fromCallable(new CommentsSource(this))
                .subscribeOn(Schedulers.io)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentsLoadedConsumer(this, 3),
                        ErrorLogConsumer.ERROR_LOGGER));
    }


    public interface RawCommentsListener {
    }
}
