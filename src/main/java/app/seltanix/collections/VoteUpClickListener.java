/*
 * Asks for an up-vote on one comment by posting message 100001 to the Handler, unless the user's
 * current vote is already 1.
 */
package app.seltanix.collections;

import android.os.Handler;
import android.view.View;

import app.article.Comment;

public final class VoteUpClickListener implements View.OnClickListener {
    public final Comment comment;
    public final Handler handler;
    public final int position;

    public VoteUpClickListener(Comment comment, Handler handler, int position) {
        this.comment = comment;
        this.handler = handler;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Comment comment = this.comment;
        Handler handler = this.handler;
        int position = this.position;
        // Repeated taps on an existing up-vote send nothing, and a current down-vote is changed to
        // an up-vote.
        if (comment.currentVote != 1) {
            // The position is shifted by one to match the adapter position, since the header
            // occupies position 0.
            handler.sendMessage(handler.obtainMessage(100001, new CommentThreadAdapter.CommentVoteRequest(comment, 1, position + 1)));
        }
    }
}
