/*
 * Sets the current item's isHidden to true only when the element text is exactly 1; when the
 * holder has no item the text is ignored.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class IssueSmartFlagListener implements EndTextElementListener {
    public final ValueHolder holder;

    public IssueSmartFlagListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override public final void end(String body) {
        MyLibraryItem d = (MyLibraryItem) holder.value;
        if (d != null) {
            d.isHidden = "1".equals(body);
        }
    }
}
