package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Records the translation switch: "1" disables translation. Nothing happens while the holder is empty.
 */
public final class TranslationFlagListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public TranslationFlagListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("1".equals(body)) item.disabledFeatures.add("translation");
        }
    }
}
