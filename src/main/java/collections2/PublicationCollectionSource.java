/*
 * Collection source for a single article, whose current collections are its tagIds. fetch either
 * removes the article from all collections or saves the given set through the loader, and runs a
 * follow-up task on completion.
 */
package collections2;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import app.catalog4.CollectionApi;
import app.di4.AppContainer;
import app.di4.ComponentHolder;
import app.seltanix.collections.BookmarkCollectionsAdapter;
import accounts.ServiceRefreshTask;
import issue.layout.Article;
import publications.hub.TaskRunnable;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class PublicationCollectionSource extends CollectionSource
{
    public Article publication;

    public PublicationCollectionSource(Service service, Article publication, JsonElement result, Set<String> selectedNames)
    {
        Objects.requireNonNull(ComponentHolder.peekComponent());
        AppContainer.component.inject(this);

        this.service = service;
        this.publication = publication;
        this.cachedJson = result;
        this.selectedNames = selectedNames;
    }

    @Override
    public BookmarkCollectionsAdapter buildResult(List<Collection> items)
    {
        // Article results carry no issue, pages or page set, and ownPageSet is false.
        return new BookmarkCollectionsAdapter(items, null, null, null, false);
    }

    @Override
    public boolean isUpToDate(Set<Collection> collections)
    {
        Set<String> collectionIds = Collection.collectionIds(collections);
        // Matches only when tagIds and the selected ids hold the same elements, judged by size and
        // containsAll.
        return publication.tagIds.size() == collectionIds.size() && publication.tagIds.containsAll(collectionIds);
    }

    @Override
    public boolean canPage()
    {
        // Article sources can always page, unlike page sources with an empty page set.
        return true;
    }

    @Override
    public Completable fetch(final Set<Collection> collections)
    {
        // An empty selection takes the article out of all its collections instead of sending the
        // set, so the loader must already be injected.
        if (collections.isEmpty())
        {
            Objects.requireNonNull(loader);
            return CollectionApi.removeArticleCollections(service, publication.getSlugSource())
                    .doOnComplete(new TaskRunnable(this, 1));
        }

        // A non-empty selection dereferences loader too, and ServiceRefreshTask runs only after
        // loadCollections completes without error.
        return loader.loadCollections(service, publication, collections)
                .doOnComplete(new ServiceRefreshTask(this, 1));
    }
}
