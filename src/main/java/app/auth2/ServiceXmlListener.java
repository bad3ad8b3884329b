/*
 * SAX end-text listener with three modes: zero stores the text in the holder, one sets it as the
 * secondary text of the current MyLibraryItem, and any other value sets it as the text of a
 * ServerRequest.Command held in the holder.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.catalog4.ServerRequest;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;
import resolver.ServerResolver;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ServiceXmlListener implements EndTextElementListener {
    public ServiceXmlListener(ValueHolder valueHolder, int n) {
        this.mode = n;
        this.holder = valueHolder;
    }

    public final int mode;

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        int i = this.mode;
        if (i != 0) {
            // Modes other than zero and one assume the holder holds a ServerRequest.Command; a
            // null value there throws NullPointerException.
            if (i != 1) {
                ValueHolder valueHolder = holder;
                ServerResolver resolver = null;
                ((ServerRequest.Command)valueHolder.value).text = string;
            }
            else {
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                Object value = holder.value;
                // As with the primary text, text that arrives with no current item is dropped.
                if (value != null) {
                    ((MyLibraryItem)value).secondaryText = string;
                }
            }
        }
        else
            holder.value = string;
    }
}
