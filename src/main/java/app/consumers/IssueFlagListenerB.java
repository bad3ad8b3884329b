/*
 * Sets the current item's isLocked to true only when the text is exactly 1, otherwise false; an
 * empty holder makes it a no-op.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueFlagListenerB implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueFlagListenerB(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.isLocked = "1".equals(body);
        }
    }
}
