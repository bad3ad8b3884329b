package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Records the publisher's translation switch: "1" disables translation. Nothing happens while the holder is empty.
 */
public final class PublisherTranslationFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public PublisherTranslationFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("1".equals(body)) item.disabledFeatures.add("translation");
        }
    }
}
