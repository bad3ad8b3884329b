/*
 * Handles XML end-text events. Kind 0 parses the text into the pageCount of the MyLibraryItem held
 * by a ValueHolder, and any other kind ignores the text.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;
import app.catalog4.GiftAllocator;

import java.util.Objects;

public final class IntOrNullElementListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public IntOrNullElementListener(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                if (((ValueHolder) this.target).value != null) {
                    ((MyLibraryItem) ((ValueHolder) this.target).value).pageCount = Integer.parseInt(body);
                    return;
                }
                return;
            default:
                // The cast and requireNonNull throw unless the target is a non-null
                // GiftAllocationHolder; nothing is written either way.
                Objects.requireNonNull((GiftAllocator.GiftAllocationHolder) this.target);
                return;
        }
    }
}
