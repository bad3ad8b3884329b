package app.sharing;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

import app.consumers.MyLibraryItem;

/**
 * Records the Diggit sharing switch: "1" disables it. Nothing happens while the holder is empty.
 */
public final class DiggitFlagListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public DiggitFlagListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("1".equals(body)) item.disabledFeatures.add("diggit");
        }
    }
}
