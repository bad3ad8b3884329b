/*
 * Shows a comment thread without a RecyclerView: a LinearLayout is filled with rows built and
 * bound by the adapter's view holders. Posts are copied on an IO thread and the rows are added on
 * the main thread; that subscription goes into this view's own CompositeDisposable, kept apart
 * from the inherited one. The listener is always cast to CommentsThreadCallbacks, which gives
 * access to the comments panel and its change callback, so any listener passed in must be of that
 * type. release disposes both sets of subscriptions and frees the avatar.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.CommentsThreadCallbacks;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.zubeteandroid.R;

import app.comments.ErrorLogConsumer;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.article.Comment;

import account.ActionClickDispatcher;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.seltanix.collections.CommentThreadAdapter;

public class RawCommentsThreadView extends BaseCommentsThreadView {
    public LinearLayout commentsList;
    public TextView title;

    public RawCommentsListener listener;

    public AvatarView avatarView;

    public final Service service;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Leaving the thread itself hides the comments panel and reports a change. Any other child of
     * the switcher just returns to the thread.
     */
    public Runnable backPressHandler = new Runnable() {
        @Override
        public void run() {
            if (viewSwitcher.getDisplayedChild() > 0) {
                showThread();
            } else {
                CommentsThreadCallbacks callbacks = (CommentsThreadCallbacks) listener;
                callbacks.view.commentsPanel.hide();
                callbacks.view.onCommentsChanged();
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
        // Without a service no avatar is shown. With one, the preferred name is used unless it is
        // empty, in which case the fallback name is used.
        if (service != null) {
            String label = TextUtils.isEmpty(service.getPreferredName())
                    ? service.getFallbackName()
                    : service.getPreferredName();
            avatarView.showAvatar(label, service.getToken());
        }

        findViewById(R.id.write_comment).setOnClickListener(
                new ActionClickDispatcher(this, 2));
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        // Reply and edit requests (100003 and 100004) are passed to the callbacks with their code
        // rather than handled here, and the Comment comes from msg.obj.
        switch (msg.what) {
            case 100003: {
                ((CommentsThreadCallbacks) listener).onAddCommentRequested((Comment) msg.obj, 100003);
                break;
            }

            case 100004: {
                ((CommentsThreadCallbacks) listener).onAddCommentRequested((Comment) msg.obj, 100004);
                break;
            }
            // Rebuilds the rows, copies postsCount into article.bottom, then hides the panel and
            // reports the change to the callbacks.
            case 200001: {
                final View commentView = findViewById(R.id.comments_view);
                commentView.setVisibility(View.VISIBLE);
                loadComments();
                article.bottom = commentsThread.postsCount;
                CommentsThreadCallbacks callbacks = (CommentsThreadCallbacks) listener;
                callbacks.view.commentsPanel.hide();
                callbacks.view.onCommentsChanged();
                break;
            }

            case 200002:
                postButton.setEnabled(true);
                break;

            case 200003:
                postButton.setEnabled(false);
                break;
        }
        return false;
    }

    @Override
    public final void refreshViews() {
        loadComments();
        ((CommentsThreadCallbacks) listener).view.onCommentsChanged();
    }

    @Override
    public final void updateComment(final CommentThreadAdapter.CommentVoteRequest vote) {
        // The vote's position counts one leading row that the layout does not hold, so position 3
        // replaces child 2, and positions start at 1.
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
        // A position past the end of posts leaves the holder unbound.
        final Comment child = position < commentsThread.posts.size() ? commentsThread.posts.get(position) : null;
        if (child != null) {
            holder.bind(position, child, handler, service);
        }
    }

    /**
     * Both the inherited and the local disposables are disposed. With RxJava, anything later added
     * to a disposed CompositeDisposable is disposed at once, so loadComments after release shows
     * no rows.
     */
    public final void release() {
        if (adapter != null) {
            adapter.handler = null;
        }
        getDisposables().dispose();
        disposables.dispose();
        avatarView.release();
    }

    @Override
    public int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    public final void loadComments() {
        final int commentsCount = commentsThread.postsCount;
        // The title is hidden when the count is zero and otherwise shows the count through a
        // format string.
        title.setVisibility(commentsCount > 0 ? View.VISIBLE : View.GONE);
        title.setText(getResources().getString(R.string.article_comments, commentsCount));

        // Old rows are removed first because addCommentViews only appends.
        commentsList.removeAllViews();
        // A snapshot copy of the posts is made on the IO scheduler. Rows are added on the main
        // thread, and errors go to the shared error logger.
        disposables.add(Observable.fromCallable(() -> new ArrayList<>(commentsThread.posts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addCommentViews,
                        ErrorLogConsumer.ERROR_LOGGER));
    }


    /** One row per post, built by the adapter's holders, in the order of the thread. */
    public final void addCommentViews(final List<Comment> posts) {
        for (int position = 0; position < posts.size(); position++) {
            final CommentThreadAdapter.CommentViewHolder holder
                    = (CommentThreadAdapter.CommentViewHolder) adapter.onCreateViewHolder(commentsList, 0);
            bindViewHolder(position, holder);
            commentsList.addView(holder.itemView);
        }
    }

    public interface RawCommentsListener {
    }
}
