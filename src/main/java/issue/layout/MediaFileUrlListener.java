/*
 * Sets the event's media address by joining the base address and the element's text with a slash.
 */
package issue.layout;

import android.sax.EndTextElementListener;

public final class MediaFileUrlListener implements EndTextElementListener {
    public final AnalyticsEvent.ArticleBuilder article;
    public final String baseUrl;

    public MediaFileUrlListener(AnalyticsEvent.ArticleBuilder article, String baseUrl) {
        this.article = article;
        this.baseUrl = baseUrl;
    }


    @Override
    public final void end(String body) {
        // For example, base "B" and body "a.mp4" give "B/a.mp4".
        article.event.mediaUrl = baseUrl + "/" + body;
    }
}
