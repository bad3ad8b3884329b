package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Marks bookmarks as restricted when the text is "1" (isHiddenFromShelf, stored as is_bookmarks_restricted).
 * Nothing happens while the holder is empty.
 */
public final class BookmarksFlagListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public BookmarksFlagListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            item.isHiddenFromShelf = "1".equals(body);
        }
    }
}
