/*
 * Sets the current item's isSelected to true only for the exact text 1 and false for anything
 * else; with no current item nothing changes.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueFlagListenerC implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueFlagListenerC(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.isSelected = "1".equals(body);
        }
    }
}
