/*
 * Receives one loaded page of results and applies it to a BookmarksAdapter. With reset set, the
 * adapter is cleared first. An empty page while more pages remain triggers the next page load
 * instead of finishing. Otherwise it hides progress, appends the page or a single empty-result
 * row, updates the adapter state and runs any action queued while loading.
 */
package app.seltanix.collections;

import android.util.Pair;

import app.feed.rows.FeedItem;
import search.SearchResultItem;

import java.util.List;

import functions.Consumer3;

public final class ThreadLoadConsumer implements Consumer3 {
    public final BookmarksAdapter adapter;
    public final boolean reset;

    public ThreadLoadConsumer(BookmarksAdapter bookmarksAdapter, boolean reset) {
        this.adapter = bookmarksAdapter;
        this.reset = reset;
    }

    @Override
    public final void accept(Object obj) {
        BookmarksAdapter bookmarksAdapter = this.adapter;
        boolean reset = this.reset;
        List list = (List) obj;
        // Clearing happens before the empty-page check, so a reset followed by an empty page still
        // leaves the adapter cleared.
        if (reset) {
            bookmarksAdapter.clear();
            bookmarksAdapter.notifyDataSetChanged();
        }
        if (bookmarksAdapter.hasNextPage() && list.size() == 0 && !bookmarksAdapter.dataSource.isComplete()) {
            // The same reset flag is passed on, so the follow-up load is handled the same way.
            bookmarksAdapter.loadPage(true, reset);
            return;
        }
        bookmarksAdapter.hideProgress();
        bookmarksAdapter.loading = false;
        // A lone empty-result row is added only when an emptyResult is set, the source is
        // complete, and its results are either empty or start with an item of type 6; every other
        // case appends the page.
        if (bookmarksAdapter.emptyResult == null || !bookmarksAdapter.dataSource.isComplete() || (bookmarksAdapter.dataSource.getResults().size() != 0 && ((FeedItem) bookmarksAdapter.dataSource.getResults().get(0)).getType() != 6)) {
            bookmarksAdapter.items.addAll(list);
            // The insert range starts at the size before appending; for example, 20 items after
            // adding 5 gives a start of 15 and a count of 5.
            bookmarksAdapter.notifyItemRangeInserted(Math.max(0, bookmarksAdapter.items.size() - list.size()), list.size());
            bookmarksAdapter.insertedRanges.emit(new Pair<>(Integer.valueOf(Math.max(0, bookmarksAdapter.items.size() - list.size())), Integer.valueOf(list.size())));
        } else {
            bookmarksAdapter.items.add(new SearchResultItem(bookmarksAdapter.emptyResult));
            bookmarksAdapter.notifyItemInserted(bookmarksAdapter.items.size() - 1);
        }
        bookmarksAdapter.updateState();
        bookmarksAdapter.loading = false;
        // The queued action is cleared before it runs, so an action that queues another one is not
        // lost or run twice.
        Runnable runnable = bookmarksAdapter.pendingAction;
        if (runnable != null) {
            bookmarksAdapter.pendingAction = null;
            runnable.run();
        }
    }
}
