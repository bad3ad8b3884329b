/*
 * Sets the current item's isArchived to true only when the element text is exactly 1; the text is
 * ignored when the holder has no item.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueBoolFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueBoolFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.isArchived = "1".equals(body);
        }
    }
}
