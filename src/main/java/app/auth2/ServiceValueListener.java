/*
 * Handles the end of a SAX text element, chosen by kind. Kind 0 stores the text in a ValueHolder.
 * Kind 1 sets the subtitle of the MyLibraryItem held in a ValueHolder. Any other kind parses the
 * text into a ServerRequest's error code.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.account.ValueHolder;
import app.catalog4.ServerRequest;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;
import resolver.ServerResolver;

public final class ServiceValueListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public ServiceValueListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String text) {
        switch(this.kind) {
            case 0:
                ((ValueHolder)this.target).value = text;
                return;

            case 1:
                ValueHolder holder = (ValueHolder)this.target;
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                // An empty holder means no current item, so the text is ignored.
                if(holder.value != null) {
                    ((MyLibraryItem)holder.value).subtitle = text.replaceAll("\\s", "");
                }

                return;

            default:
                ServerRequest request = (ServerRequest)this.target;
                ServerResolver resolver = ServerRequest.serverResolver;
                // Integer.parseInt throws NumberFormatException on text that is not a plain
                // integer, such as " 12" with a leading space. That exception leaves errorCode
                // unchanged and propagates out of the parse.
                request.errorCode = Integer.parseInt(text);
        }

    }
}
