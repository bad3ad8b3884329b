/*
 * Asks for a down-vote on one comment by posting message 100001 to the Handler, unless the user's
 * current vote is already -1.
 */
package app.seltanix.collections;

import android.os.Handler;
import android.view.View;

import app.article.Comment;

public final class VoteDownClickListener implements View.OnClickListener {
    public final Comment comment;
    public final Handler handler;
    public final int position;

    public VoteDownClickListener(Comment comment, Handler handler, int position) {
        this.comment = comment;
        this.handler = handler;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Comment comment = this.comment;
        Handler handler = this.handler;
        int position = this.position;
        // Repeated taps on an existing down-vote send nothing, and a current up-vote is changed to
        // a down-vote.
        if (comment.currentVote != -1) {
            // The position is shifted by one to match the adapter position, since the header
            // occupies position 0.
            handler.sendMessage(handler.obtainMessage(100001, new CommentThreadAdapter.CommentVoteRequest(comment, -1, position + 1)));
        }
    }
}
