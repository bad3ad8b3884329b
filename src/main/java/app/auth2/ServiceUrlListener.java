/*
 * Handles the end of a SAX text element, chosen by kind. Kind 0 stores the text in a ValueHolder.
 * Kind 1 sets an analytics event's path and sends it at once. Any other kind records the text as a
 * ServerRequest's error message.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.catalog4.ServerRequest;
import issue.layout.AnalyticsEvent;

public final class ServiceUrlListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public ServiceUrlListener(Object target, int kind) {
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
                AnalyticsEvent.ArticleBuilder builder = (AnalyticsEvent.ArticleBuilder)this.target;
                // Spaces are encoded as %20 before the path is stored. The send uses baseUrl plus
                // that path, so "a b" is sent as baseUrl + "a%20b".
                builder.event.path = text.replace(" ", "%20");
                AnalyticsEvent.send(builder.event.baseUrl + builder.event.path);
                return;

            default:
                ServerRequest request = (ServerRequest)this.target;
                // Error text from the response is kept on the request for the caller to read once
                // parsing ends.
                request.errorMessage = text;
        }

    }
}
