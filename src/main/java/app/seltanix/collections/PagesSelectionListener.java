/*
 * Copies the pages view's selection into the adapter's selectedPages, refreshes the holder's count
 * text and posts PagesChangedEvent.
 */
package app.seltanix.collections;

import com.evsanor.pressreader.android.view.PagesView;

import java.util.Set;

import jm.PagesChangedEvent;
import on.EventBus;

public final class PagesSelectionListener implements PagesView.PageSelectionListener {
    public final BookmarkCollectionsAdapter.PagesViewHolder holder;

    public PagesSelectionListener(final BookmarkCollectionsAdapter.PagesViewHolder pagesViewHolder) {
        this.holder = pagesViewHolder;
    }

    @Override
    public final void onPagesSelected(final Set set) {
        // Clearing and then adding all the pages replaces the contents in place, so everything
        // holding that set reference sees the new pages.
        this.holder.getAdapter().selectedPages.clear();
        this.holder.getAdapter().selectedPages.addAll(set);
        this.holder.updateSelectionText(set);
        EventBus.INSTANCE.post(new PagesChangedEvent());
    }
}
