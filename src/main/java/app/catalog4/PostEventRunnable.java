/*
 * When run, posts an ArticleIdEvent carrying the stored article id on the shared EventBus.
 */
package app.catalog4;

import app.events.ArticleIdEvent;
import on.EventBus;

public final class PostEventRunnable implements io.reactivex.rxjava3.functions.Action {
    public final String articleId;

    public PostEventRunnable(String str) {
        this.articleId = str;
    }

    @Override
    public final void run() {
        EventBus.INSTANCE.post(new ArticleIdEvent(this.articleId));
    }
}
