/*
 * Applies a parsed XML element's text as a flag: kind 0 targets the MyLibraryItem in a
 * ValueHolder, and any other kind targets a CachedIssue.
 */
package app.consumers;

import android.sax.EndTextElementListener;
import app.account.ValueHolder;

public final class FlagElementListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public FlagElementListener(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        switch (this.kind) {
            case 0:
                if (((ValueHolder) this.target).value != null) {
                    // Only "1" adds "evernote", and other text never removes it; an empty holder
                    // drops the element.
                    if ("1".equals(body)) ((MyLibraryItem) ((ValueHolder) this.target).value).disabledFeatures.add("evernote");
                    return;
                }
                return;
            default:
                ((CachedIssue) this.target).isArchived = "1".equals(body);
                return;
        }
    }
}
