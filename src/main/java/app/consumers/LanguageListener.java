package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Sets the item's label from the message language. Nothing happens while the holder is empty.
 */
public final class LanguageListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public LanguageListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            item.label = body;
        }
    }
}
