/*
 * Handles the end of a SAX text element, chosen by kind. Kinds 0 and 1 both store the text in a
 * ValueHolder. Any other kind sets an analytics event's URL after encoding spaces and adding a
 * scheme when one is missing.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import issue.layout.AnalyticsEvent;

public final class UrlTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public UrlTextListener(Object target, int kind) {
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
                ((ValueHolder) this.target).value = text;
                return;

            default:
                AnalyticsEvent.ArticleBuilder builder = (AnalyticsEvent.ArticleBuilder)this.target;
                builder.event.url = text.replace(" ", "%20");
                if(!builder.event.url.startsWith("http")) {
                    builder.event.url = "http://" + builder.event.url;
                }

        }

    }
}
