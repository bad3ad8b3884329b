/*
 * SAX end-of-text handler: when the holder has an item, it stores the element text as the item's
 * issueCode and the purchase date IssueFiles derives from that same text; with an empty holder it
 * does nothing.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.storage.IssueFiles;

public final class DocumentIdListener implements EndTextElementListener {
    public final ValueHolder holder;

    public DocumentIdListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String s) {
        if (this.holder.value != null) {
            ((MyLibraryItem) this.holder.value).issueCode = s;
            ((MyLibraryItem) this.holder.value).purchaseDate = IssueFiles.getPurchaseDate(s);
        }
    }
}
