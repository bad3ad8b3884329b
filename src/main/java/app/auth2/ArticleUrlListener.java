/*
 * Handles the end of a SAX text element in one of two ways, chosen by the kind passed to the
 * constructor. Kind 0 stores the raw text in a ValueHolder. Any other kind turns the text into an
 * absolute URL for an article analytics event.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

import app.account.ValueHolder;
import issue.layout.AnalyticsEvent;

public final class ArticleUrlListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public ArticleUrlListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch(this.kind) {
            case 0:
                ((ValueHolder) this.target).value = text;
                return;

            default:
                AnalyticsEvent.ArticleBuilder builder = (AnalyticsEvent.ArticleBuilder)this.target;
                if(builder.event.urls == null) {
                    builder.event.urls = new ArrayList();
                }

                // Builds the URL from baseUrl plus the text, with each space encoded as %20. For
                // example, "a b.jpg" becomes baseUrl + "a%20b.jpg". The urls list is created on
                // first use, so repeated elements add to one list.
                builder.event.urls.add(builder.event.baseUrl + text.replace(" ", "%20"));
        }

    }
}
