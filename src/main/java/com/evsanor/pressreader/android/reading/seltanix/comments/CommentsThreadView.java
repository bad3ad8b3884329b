/*
 * Shows an article's comment thread in a RecyclerView and switches, through the inherited view
 * switcher, between the thread and an add-comment form. Input arrives as Message codes: the base
 * class gets each message first, and this class handles the codes it leaves over. Those codes
 * toggle the post button, load replies, open the form for a reply or an edit, or refresh the list
 * and listener once a comment goes through. scrollToComment must run before refreshViews and the
 * code-200001 message, since only it attaches the adapter that they refresh. Detaching from the
 * window clears the listener and adapter handler and disposes the subscriptions.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.zubeteandroid.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import app.newspaper.ui.ActionConsumer;

import app.seltanix.collections.CommentThreadAdapter;

import app.di4.AppContainer;

import issue.layout.Article;

import authorization.MultiTargetClickListener;

import app.article.Comment;

import fetchers.CommentFetcher;

import app.consumers.DispatchConsumer;

import app.storage2.ArticleJson;

import account.ViewClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import observers.CallbackObserver;

public class CommentsThreadView extends BaseCommentsThreadView {
    public final RecyclerViewEx commentsList;

    public CommentsListener listener;

    public View backButton;

    /**
     * Back press steps out of the add-comment form if it is showing; on the thread itself it asks
     * the listener to dismiss the whole view.
     */
    public Runnable backPressHandler =
            new Runnable() {
        @Override
        public void run() {
            if (viewSwitcher.getDisplayedChild() > 0) {
                showThread();

                // The keyboard is hidden only when showThread has actually brought the switcher
                // back to its first child.
                boolean hideKeyboard = viewSwitcher.getDisplayedChild() == 0;
                if (hideKeyboard) {
                    InputMethodManager imm = (InputMethodManager) AppContainer.peekInstance().context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentsList.getWindowToken(), 0);
                }

            } else {
                listener.dismiss();
            }
        }
    };

    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViewById(R.id.content);

        commentsList = findViewById(com.evsanor.zubeteandroid.R.id.scroll_container);
        commentsList.setLayoutManager(new LinearLayoutManager(context));

        titleView = findViewById(com.evsanor.zubeteandroid.R.id.toolbar_title);
        addCommentView = findViewById(com.evsanor.zubeteandroid.R.id.add_comment_view);
        postButton = findViewById(com.evsanor.zubeteandroid.R.id.add_comment);
        postButton.setOnClickListener(new MultiTargetClickListener(this, 4));

        backButton = findViewById(com.evsanor.zubeteandroid.R.id.dialog_back);
        backButton.setOnClickListener(new ViewClickListener(this, 4));

        updateButtons();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // The base class gets each message first; a true from it ends handling here. Codes handled
        // below still return false.
        if (super.handleMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            // Shows the back button and the thread, redraws every row, copies the thread's
            // postsCount into article.bottom and passes the article to the listener.
            case 200001:
                backButton.setVisibility(VISIBLE);
                showThread();
                commentsList.getAdapter().notifyDataSetChanged();
                article.bottom = commentsThread.postsCount;
                listener.onCommentAdded(article);
                break;

            case 200002:
                postButton.setEnabled(true);
                break;

            case 200003:
                postButton.setEnabled(false);
                break;

            // msg.arg1 carries the id of the comment whose replies are wanted. The progress view
            // shows before the fetch, and results are observed on the main thread.
            case 100000: {
                int commentId = msg.arg1;
                showProgress();

                CommentFetcher.loadReplies(AppContainer.peekInstance().getServiceManager().getCurrentService(),
                        commentsThread.articleId, commentId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackObserver<>(
                                new ActionConsumer(this, 3),
                                new DispatchConsumer(this, 2)));
                break;
            }

            // msg.obj must be a Comment: the form is reset to reply to it, then shown.
            case 100003: {
                Comment parent = (Comment) msg.obj;

                addCommentView.resetForNewComment(parent);
                showAddComment();
                break;
            }
            // msg.obj is the Comment to edit; its content is loaded into the form before the form
            // shows.
            case 100004: {
                Comment toEdit = (Comment) msg.obj;

                addCommentView.showComment(toEdit);
                showAddComment();
                break;
            }
        }
        return false;
    }

    @Override
    public final void updateComment(CommentThreadAdapter.CommentVoteRequest vote) {
        RecyclerView.Adapter listAdapter = commentsList.getAdapter();
        int adapterPosition = vote.position;

        // A vote is redrawn only when its position is a valid row: with 5 items, positions 0 to 4
        // update and 5 or -1 are ignored, as is any vote arriving while no adapter is set.
        if (listAdapter == null || !(adapterPosition >= 0 && listAdapter.getItemCount() > adapterPosition)) {
            return;
        }
        listAdapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public final void bindSection() {
        addCommentView.handler = handler;
    }

    /**
     * Expects the adapter to be attached and a listener set; both are dereferenced without a null
     * check.
     */
    @Override
    public final void refreshViews() {
        commentsList.getAdapter().notifyDataSetChanged();
        listener.onCommentAdded(article);
        updateButtons();
    }

    @Override
    public final void scrollToComment() {
        addCommentView.setCommentsThread(commentsThread);
        // An empty thread opens the new-comment form straight away, or reports that commenting is
        // not allowed, and hides the back button.
        if (commentsThread.getPostCount() == 0) {
            loadOrPrompt();
            backButton.setVisibility(GONE);
        }
        updateButtons();
        commentsList.setVisibility(VISIBLE);

        // The adapter is attached only here, so methods that call commentsList.getAdapter() depend
        // on this having run.
        commentsList.setAdapter(adapter);

        // Scrolls to the position after the matching comment's index, or to position 0 when none matches.
        int index = -1;
        if (scrollToCommentId != null) {
            for (int position = 0; position < commentsThread.posts.size(); position++) {
                if (scrollToCommentId.equals(commentsThread.posts.get(position).id)) {
                    index = position;
                    break;
                }
            }
        }
        // Adding 1 turns a post index into a list row: a match at index 2 scrolls to row 3, and
        // with no match index stays -1, giving row 0.
        commentsList.scrollToPosition(index + 1);
    }

    /**
     * Commenting goes ahead only when ArticleJson.isTrackingAllowed approves the current service;
     * otherwise the listener is told and no form opens. A null parent makes the form a top-level
     * comment.
     */
    public final void loadOrPrompt() {
        if (!ArticleJson.isTrackingAllowed(service)) {
            listener.onCommentNotAllowed();
            return;
        }
        addCommentView.resetForNewComment(null);
        showAddComment();
    }

    /**
     * Drops the listener and the adapter's handler, then disposes pending subscriptions before the
     * superclass detaches.
     */
    @Override
    public final void onDetachedFromWindow() {
        listener = null;
        if (adapter != null) {
            adapter.handler = null;
        }
        getDisposables().dispose();
        super.onDetachedFromWindow();
    }

    /**
     * The adapter must already exist, because the service is passed to it without a null check.
     */
    @Override
    public void setService(Service service) {
        super.setService(service);
        adapter.service = service;
    }

    @Override
    public int getContentView() {
        return com.evsanor.zubeteandroid.R.layout.article_comments_layout;
    }

    /** The counts shown at the head of the list (its first row). */
    public final CommentsHeader header = new CommentsHeader();

    /**
     * Plain counters with no logic; callers fill in the values.
     */
    public static final class CommentsHeader {
        public int total;
        public int likes;
        public int dislikes;
    }

    public RecyclerView getRecyclerView() {
        return commentsList;
    }

    /** A fetch ended: the loading message goes and the title and buttons show the new state. */
    public final void updateState() {
        if (getProgressMessage() != null) {
            getProgressMessage().setVisibility(GONE);
        }
        updateButtons();
    }

    public interface CommentsListener {
        void dismiss();

        void onCommentNotAllowed();

        void onCommentAdded(Article article);
    }

    public void setListener(CommentsListener listener) {
        this.listener = listener;
    }

}
