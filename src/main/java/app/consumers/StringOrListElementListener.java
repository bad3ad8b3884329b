/*
 * Handles XML end-text events. Kind 0 sets the title of the MyLibraryItem in a ValueHolder, and
 * any other kind appends the text to a List target.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;

import java.util.List;

public final class StringOrListElementListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public StringOrListElementListener(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                // With no current item, the title is dropped.
                if (((ValueHolder) this.target).value != null) {
                    ((MyLibraryItem) ((ValueHolder) this.target).value).title = body;
                    return;
                }
                return;
            default:
                ((List) this.target).add(body);
                return;
        }
    }
}
