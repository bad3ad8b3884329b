package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Records the Instapaper sharing switch: "1" disables it. Nothing happens while the holder is empty.
 */
public final class InstapaperFlagListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public InstapaperFlagListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("1".equals(body)) item.disabledFeatures.add("instapaper");
        }
    }
}
