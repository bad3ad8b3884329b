/*
 * Returns a new ArticlePreviewFactory when the flag is true, otherwise a new RssFeedAdapter.
 */
package app.articles;

import org.jetbrains.annotations.NotNull;

public final class ModeFactory {

    @NotNull
    public static final FeedAdapter create(boolean newWebPelriDor) {
        return newWebPelriDor ? new ArticlePreviewFactory() : new RssFeedAdapter();
    }
}
