/*
 * Shows a comments thread once it has loaded. It hides the progress message, stores the loaded
 * thread on the view and builds a fresh adapter over it. It then sets the id to scroll to and
 * displays the thread.
 */
package app.comments;

import android.view.View;

import app.article.ArticleComments;
import app.article.Comment;
import app.seltanix.collections.CommentThreadAdapter;

import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView;

import io.reactivex.rxjava3.functions.Consumer;

public final class ThreadLoadedConsumer implements Consumer {

    public final CommentsThreadView threadView;
    public final Comment thread;

    public ThreadLoadedConsumer(CommentsThreadView threadView, Comment thread) {
        this.threadView = threadView;
        this.thread = thread;
    }

    @Override
    public void accept(Object o) {
        threadView.getProgressMessage().setVisibility(View.GONE);

        threadView.commentsThread = (ArticleComments) o;
        // A new adapter replaces the old one on each load, built over the just-stored thread with
        // the view's handler and service.
        threadView.adapter = new CommentThreadAdapter(
                threadView.commentsThread,
                threadView.handler,
                threadView.service,
                true);
        threadView.scrollToComment();

        // The loaded thread's id becomes the scroll target for the view.
        threadView.scrollToCommentId = thread.id;

        threadView.showThread();
    }
}
