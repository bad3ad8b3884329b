/*
 * Applies fresh vote counts to a comment after a vote request: it hides loading, copies the
 * counters into the comment, then redraws the votes for that request.
 */
package app.comments;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.seltanix.collections.CommentThreadAdapter;

import io.reactivex.rxjava3.functions.Consumer;

public final class CommentCountsConsumer implements Consumer {

    public final BaseCommentsThreadView threadView;
    public final CommentThreadAdapter.CommentVoteRequest request;

    public CommentCountsConsumer(BaseCommentsThreadView threadView, CommentThreadAdapter.CommentVoteRequest request) {
        this.threadView = threadView;
        this.request = request;
    }

    @Override
    public void accept(Object o) {
        threadView.hideLoading();

        // The array needs at least three entries; by then loading is already hidden.
        int[] counters = (int[]) o;
        request.comment.setVotes(
                counters[0],
                counters[1],
                counters[2]
        );

        threadView.updateVotes(request);
    }
}
