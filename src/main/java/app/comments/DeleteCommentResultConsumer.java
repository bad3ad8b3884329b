/*
 * Applies the server's reply to a comment delete request: it hides the loading state and, on a
 * confirmed delete, removes the comment from the local thread, lowers the count and refreshes the
 * view.
 */
package app.comments;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.article.ArticleComments;
import app.seltanix.collections.CommentThreadAdapter;

import io.reactivex.rxjava3.functions.Consumer;

public final class DeleteCommentResultConsumer implements Consumer {

    public final BaseCommentsThreadView threadView;
    public final CommentThreadAdapter.CommentVoteRequest request;

    public DeleteCommentResultConsumer(BaseCommentsThreadView threadView, CommentThreadAdapter.CommentVoteRequest request) {
        this.threadView = threadView;
        this.request = request;
    }

    @Override
    public void accept(Object o) {
        JsonElement element = (JsonElement) o;
        threadView.hideLoading();
        // The delete counts as done only when the reply is a JSON object whose "ok" member is
        // true; a null reply changes nothing.
        if (element != null && element.getAsJsonObject().get("ok").getAsBoolean()) {
            ArticleComments comments = threadView.commentsThread;
            // The comment leaves both the ordered list and the id index, so the two stay in step.
            comments.posts.remove(request.comment);
            comments.postsById.remove(request.comment.id);
            comments.postsCount--;

            // The article's bottom field takes the new count before refresh, so both show the same
            // number.
            threadView.article.bottom = threadView.commentsThread.postsCount;
            threadView.refresh();
        }
    }
}
