package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Sets isCommentsDisabled; only the exact text "1" counts as true. Nothing happens while the holder is empty.
 */
public final class CommentsFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public CommentsFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            item.commentsDisabled = "1".equals(body);
        }
    }
}
