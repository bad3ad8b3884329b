/*
 * Action run after a page collection save that announces the outcome on the event bus: the page
 * set is cleared, deselected or selected, and a CollectionsChanged event follows.
 */
package collections2;

import java.util.Set;

import on.EventBus;

import io.reactivex.rxjava3.functions.Action;

import events.CollectionsChanged;
import events.PagesCleared;
import events.PagesDeselected;
import events.PagesSelected;

public final class CollectionsUpdateTask implements Action
{
    public final PagesCollectionSource source;
    public final Set collections;
    public final Set names;

    public CollectionsUpdateTask(PagesCollectionSource source, Set collections, Set names)
    {
        this.source = source;
        this.collections = collections;
        this.names = names;
    }

    @Override
    public void run()
    {
        PagesCollectionSource source = this.source;
        Set collectionNames = this.collections;
        Set names = this.names;
        // An empty or null selection clears the page set, even when pageSet is null.
        if (collectionNames == null || collectionNames.isEmpty())
        {
            EventBus.INSTANCE.post(new PagesCleared(source.pageSet));
        }
        else
        {
            // A page set missing any of the pages is deselected; with no page set and a non-empty
            // selection, no page event is posted.
            if (source.pageSet != null && !source.pageSet.containsPages(source.uniquePages))
            {
                EventBus.INSTANCE.post(new PagesDeselected(source.pageSet));
            }
            else if (source.pageSet != null)
            {
                EventBus.INSTANCE.post(new PagesSelected(source.pageSet, names));
            }
        }

        EventBus.INSTANCE.post(new CollectionsChanged());
    }
}
