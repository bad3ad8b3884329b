/*
 * SAX end-text listener: mode zero stores the text in the holder, and any other mode sets the text
 * as the primary text of the MyLibraryItem that the holder currently holds.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ServiceFieldListener implements EndTextElementListener {
    public ServiceFieldListener(ValueHolder valueHolder, int n) {
        this.mode = n;
        this.holder = valueHolder;
    }

    public final int mode;

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        int i = this.mode;
        if (i != 0) {
            ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
            Object value = holder.value;
            // Text that arrives before any item has been placed in the holder is ignored rather
            // than failing.
            if (value != null) {
                ((MyLibraryItem) value).primaryText = string;
            }
        } else
            holder.value = string;
    }
}
