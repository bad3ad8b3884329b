package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/**
 * Voting is allowed unless the text is "0". Nothing happens while the holder is empty.
 */
public final class VoteListener implements EndTextElementListener {
    public final ValueHolder holder;

    public VoteListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            if ("0".equals(body)) item.disabledFeatures.add("vote");
        }
    }
}
