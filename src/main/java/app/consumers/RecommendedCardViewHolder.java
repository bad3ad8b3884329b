package app.consumers;

import android.sax.EndTextElementListener;

/** Adds a URL of the word index (the index file) to its download task. */
public final class RecommendedCardViewHolder implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public RecommendedCardViewHolder(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override public final void end(String body) {
        owner.expungeTask.items.add(body);
    }
}
