/*
 * Appends each parsed element's text to the items list of the PageRange held in a ValueHolder, so
 * items keep document order and duplicates are kept.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;
import app.pdf.PageRange;

public final class ListAddElementListener implements EndTextElementListener {
    public final ValueHolder target;

    public ListAddElementListener(ValueHolder item) {
        this.target = item;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        ((PageRange) this.target.value).items.add(body);
    }
}
