package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Marks the item sharable unless e-mail sharing is disabled ("1"). Nothing happens while the holder is empty.
 */
public final class EmailSharingFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public EmailSharingFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            item.isSharable = !"1".equals(body);
        }
    }
}
