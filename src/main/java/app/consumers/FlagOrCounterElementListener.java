/*
 * Handles XML end-text events for a ValueHolder. Kind 0 sets the held MyLibraryItem's isSubscribed
 * flag, and any other kind treats the held value as a counter.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;

public final class FlagOrCounterElementListener implements EndTextElementListener {
    public final int kind;
    public final ValueHolder target;

    public FlagOrCounterElementListener(ValueHolder item, int kind2) {
        this.kind = kind2;
        this.target = item;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                if (((MyLibraryItem) this.target.value) != null) {
                    ((MyLibraryItem) this.target.value).isSubscribed = "1".equals(body);
                    return;
                }
                return;
            default:
                // Counts elements without reading their text, so the holder must already hold an
                // Integer: 0 becomes 1 after the first element and 2 after the second.
                this.target.value = Integer.valueOf(((Integer) this.target.value).intValue() + 1);
                return;
        }
    }
}
