/*
 * Handles the end of a SAX text element for library and analytics parsing, chosen by kind. Kind 0
 * stores the text in a ValueHolder. Kind 1 sets the owner id of the MyLibraryItem held by a
 * ValueHolder. Any other kind sets the event type of the analytics event being built.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.account.ValueHolder;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;
import issue.layout.AnalyticsEvent;

public final class ServiceFieldListener2 implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public ServiceFieldListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch(this.kind) {
            case 0:
                ((ValueHolder) this.target).value = text;
                return;

            case 1:
                ValueHolder valueHolder = (ValueHolder)this.target;
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                // The holder may be empty when no item is being parsed. In that case the owner
                // text is ignored rather than causing an exception.
                if(valueHolder.value != null) {
                    ((MyLibraryItem)valueHolder.value).ownerId = text;
                }

                return;

            default:
                // The raw text becomes eventType, with no trimming or encoding.
                AnalyticsEvent.ArticleBuilder builder = (AnalyticsEvent.ArticleBuilder)this.target;
                builder.event.eventType = text;
        }

    }
}
