/*
 * Turns a comment-menu choice into a Handler message carrying the comment. The item id is the
 * SparseArray key supplied by CommentMenuItems or ReportMenuItems, not the list position.
 */
package app.seltanix.collections;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.article.Comment;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final Handler handler;
    public final Comment comment;

    public MenuItemClickListener(Handler handler, Comment comment) {
        this.handler = handler;
        this.comment = comment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Handler handler = this.handler;
        Comment comment = this.comment;
        // The id is the menu's key; ids other than 0 to 4 send nothing.
        int itemId = (int) id;
        // Key 0 sends 100005, key 1 sends 100008, key 2 sends 100004, key 3 sends a vote request
        // as 100002, and key 4 sends 100009.
        if (itemId != 0) {
            if (itemId != 1) {
                if (itemId != 2) {
                    if (itemId != 3) {
                        if (itemId == 4) {
                            handler.sendMessage(handler.obtainMessage(100009, comment));
                            return;
                        }
                        return;
                    }
                    // The vote value is 0, and the position is the list position plus one,
                    // following the header offset used by CommentVoteRequest.
                    handler.sendMessage(handler.obtainMessage(100002, new CommentThreadAdapter.CommentVoteRequest(comment, 0, position + 1)));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(100004, comment));
                return;
            }
            handler.sendMessage(handler.obtainMessage(100008, comment));
            return;
        }
        handler.sendMessage(handler.obtainMessage(100005, comment));
    }
}
