package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.consumers.MyLibraryItem;

/**
 * Keeps the parent publication's name as the item's cached title, the name shown when the catalog
 * has no entry for it. Nothing happens while the holder is empty.
 */
public final class ServiceTextListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public ServiceTextListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            item.cachedTitle = body;
        }
    }
}
