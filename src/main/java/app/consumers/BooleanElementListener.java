/*
 * Writes one parsed XML element's text into a boolean field, with kind choosing the target: 0
 * expects a ValueHolder holding a MyLibraryItem, and any other kind expects a CachedIssue.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;

public final class BooleanElementListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public BooleanElementListener(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                // An empty holder drops the element, and only exactly "1" sets isDownloadable, so
                // "true" gives false.
                if (((ValueHolder) this.target).value != null) {
                    ((MyLibraryItem) ((ValueHolder) this.target).value).isDownloadable = "1".equals(body);
                    return;
                }
                return;
            default:
                ((CachedIssue) this.target).enableSmart = Boolean.parseBoolean(body);
                return;
        }
    }
}
