/*
 * Sets the current item's hideComments to true only when the text is exactly 1, otherwise false;
 * it is skipped when the holder is empty.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueFlagListenerD implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueFlagListenerD(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.hideComments = "1".equals(body);
        }
    }
}
