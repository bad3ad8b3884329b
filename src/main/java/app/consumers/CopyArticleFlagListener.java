package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Records the copy-article switch: "1" disables copying. Nothing happens while the holder is empty.
 */
public final class CopyArticleFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public CopyArticleFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("1".equals(body)) item.disabledFeatures.add("copy-article");
        }
    }
}
