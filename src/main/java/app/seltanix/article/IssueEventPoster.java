/*
 * Kotlin callback that posts an ArticleEvent for its article on the shared EventBus and returns
 * null, because Function0 must return a value.
 */
package app.seltanix.article;

import app.events.ArticleEvent;
import issue.layout.Article;
import kotlin.jvm.functions.Function0;
import on.EventBus;

public final class IssueEventPoster implements Function0 {
    public final Article issue;

    public IssueEventPoster(final Article issue) {
        this.issue = issue;
    }

    @Override
    public final Object invoke() {
        EventBus.INSTANCE.post(new ArticleEvent(this.issue));
        return null;
    }
}
