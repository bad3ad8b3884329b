/*
 * Keeps a reference to an ArticleReaderPresenter as a FeedSource listener and overrides no
 * listener methods itself.
 */
package app.article2;

import app.feed.FeedSource;

public final class PagerCallbackHolder implements FeedSource.Listener {
    public final ArticleReaderPresenter owner;

    public PagerCallbackHolder(ArticleReaderPresenter articleReaderPresenter) {
        this.owner = articleReaderPresenter;
    }
}
