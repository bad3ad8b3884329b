/*
 * Sets the current item's commentsDisabled to true only for the exact text 1, false otherwise; it
 * does nothing when the holder is empty.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueSmartFlagListener2 implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueSmartFlagListener2(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.commentsDisabled = "1".equals(body);
        }
    }
}
