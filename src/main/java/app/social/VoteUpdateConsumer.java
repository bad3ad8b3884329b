package app.social;

import app.events.ArticleVotesChanged;
import io.reactivex.rxjava3.functions.Consumer;
import on.EventBus;

/**
 * Announces the new vote counts of an item (vote, likes, dislikes) once the server has taken the
 * vote; kind 0 is an article.
 */
public final class VoteUpdateConsumer implements Consumer<int[]> {
    public final String id;
    public final int kind;

    public VoteUpdateConsumer(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void accept(int[] votes) {
        EventBus.post(new ArticleVotesChanged(id, votes));
    }
}
