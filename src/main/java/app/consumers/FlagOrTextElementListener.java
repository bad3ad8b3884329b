/*
 * Stores one parsed XML element's text. Kind 0 sets isOfflineOnly on the MyLibraryItem in a
 * ValueHolder, and any other kind writes a CachedIssue's summary.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;

public final class FlagOrTextElementListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public FlagOrTextElementListener(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                // An empty holder means there is no current item, so the text is dropped.
                if (((ValueHolder) this.target).value != null) {
                    ((MyLibraryItem) ((ValueHolder) this.target).value).isOfflineOnly = "1".equals(body);
                    return;
                }
                return;
            default:
                ((CachedIssue) this.target).summary = body;
                return;
        }
    }
}
