package app.seltanix.collections;

import android.os.Handler;
import android.view.View;

import app.article.Comment;

/**
 * The reply button of a comment row: kind 2 asks the thread view (message 100003) to open the
 * composer for a reply to the comment.
 */
public final class CommentReplyClickListener implements View.OnClickListener {

    public final Handler handler;
    public final Comment comment;
    public final int kind;

    public CommentReplyClickListener(Handler handler, Comment comment, int kind) {
        this.handler = handler;
        this.comment = comment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Rows bound without a handler (a detached thread) ignore the click.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(100003, comment));
        }
    }
}
