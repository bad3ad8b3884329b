package issue.layout;

import android.sax.EndElementListener;

/**
 * End of a region's media content file: its media URL becomes what the region plays and the
 * region joins the page's regions, as for a clip referenced directly.
 */
public final class MediaContentEndListener implements EndElementListener {

    public final AnalyticsEvent.ArticleBuilder builder;

    public MediaContentEndListener(AnalyticsEvent.ArticleBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void end() {
        AnalyticsEvent.record(builder.event);
        builder.finish();
    }
}
