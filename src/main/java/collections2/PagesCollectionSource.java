/*
 * Collection source for a set of pages in an issue. It compares a selection with the page set's
 * collection names. fetch saves the selection along one of three request chains, chosen by whether
 * a page set exists and already covers the pages, and ends each chain with CollectionsUpdateTask.
 */
package collections2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import issue.layout.Issue;

import app.article.IssuePages;
import app.catalog4.CollectionRequests;
import app.catalog4.CollectionsApi;
import app.catalog4.PageSetCollectionsRequest;
import app.catalog4.PageSetReleaseTask;
import app.catalog4.ReleaseTask;
import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import app.di4.ComponentHolder;
import app.seltanix.collections.BookmarkCollectionsAdapter;
import account.DelayedActionRunnable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import com.evsanor.pressreader.android.core.net.RestRequest;
import json.JsonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class PagesCollectionSource extends CollectionSource
{
    public Issue issue;
    public Set<Integer> pageNumbers;
    public IssuePages pageSet;
    public HashSet uniquePages;

    public PagesCollectionSource(Service service, Issue issue, Set<Integer> pageNumbers, IssuePages pageSet, JsonElement result, Set<String> selectedNames)
    {
        // Fails with a NullPointerException if no component exists yet, since the injection below
        // goes through AppContainer.component.
        Objects.requireNonNull(ComponentHolder.peekComponent());
        AppContainer.component.inject(this);

        this.service = service;
        this.issue = issue;
        this.pageNumbers = pageNumbers;
        // A separate HashSet copy of the page numbers, later checked by CollectionsUpdateTask.
        this.uniquePages = new HashSet<>(pageNumbers);
        this.pageSet = pageSet;
        this.cachedJson = result;
        this.selectedNames = selectedNames;
    }

    @Override
    public BookmarkCollectionsAdapter buildResult(List<Collection> items)
    {
        // The pages count as the user's own when there is no page set, the page set has no owner,
        // or the owner is the signed-in account.
        boolean ownPageSet = pageSet == null || pageSet.ownerId == null || pageSet.ownerId.equals(service.getAccount().userId);
        return new BookmarkCollectionsAdapter(items, issue, pageNumbers, pageSet, ownPageSet);
    }

    @Override
    public boolean isUpToDate(Set<Collection> collections)
    {
        // Requires a non-null pageSet; a page set that does not hold all the pages is never up to
        // date.
        if (pageSet.containsPages(pageNumbers))
        {
            Set<String> collectionIds = Collection.collectionIds(collections);
            // Equal size plus containsAll means the sets match: names {a, b} against {a, b} pass,
            // and against {a} fail on size.
            return pageSet.collectionNames.size() == collectionIds.size() && pageSet.collectionNames.containsAll(collectionIds);
        }
        return false;
    }

    @Override
    public boolean canPage()
    {
        return !pageNumbers.isEmpty();
    }

    @Override
    public Completable fetch(Set<Collection> collections)
    {
        Set<String> collectionNames = Collection.collectionIds(collections);
        JsonObject body = CollectionRequests.buildCollectionsBody(collectionNames);

        // With no issue the library item is null, which skips the fallback lookup and passes null
        // to the tasks below.
        MyLibraryItem libraryItem = issue != null ? issue.getLibraryItem() : null;

        // Without a page set of its own, use the one the library item has for these pages
        IssuePages targetPageSet = pageSet;
        if (targetPageSet == null && libraryItem != null && libraryItem.issueLayout != null)
        {
            targetPageSet = libraryItem.issueLayout.findPageSet(pageNumbers);
        }

        Completable result;
        if (targetPageSet == null)
        {
            // No page set found: updatePageSet is called with the issue id and pages, its result
            // goes to PageSetCollectionsRequest with the body, then DelayedActionRunnable runs;
            // this path needs a non-null issue.
            result = Completable.fromSingle(CollectionsApi.updatePageSet(service, issue.getId(), pageNumbers).flatMap(new PageSetCollectionsRequest(service, body)))
                    .andThen(Completable.fromAction(new DelayedActionRunnable(libraryItem, 1)));
        }
        else if (targetPageSet.containsPages(pageNumbers))
        {
            result = Completable.fromSingle(CollectionsApi.createCollection(targetPageSet.id, service, body));
            if (collectionNames.isEmpty())
            {
                // Clearing all collections from a page set that covers the pages also runs
                // ReleaseTask on the library item.
                result = result.andThen(Completable.fromAction(new ReleaseTask(libraryItem)));
            }
        }
        else
        {
            // The page set lacks some of the pages: update its pages first
            RestRequest request = new RestRequest(service, String.format("v1/pagesets/%s", targetPageSet.id));
            JsonUtils.ObjectBuilder builder = new JsonUtils.ObjectBuilder();
            // The request body is a JSON object whose pages array lists every selected page
            // number.
            builder.json.add("pages", JsonUtils.toJsonArray(pageNumbers));
            request.setBody(builder.json);
            Single pagesUpdate = request.execute();
            // The page update's response value is ignored; only its completion starts the
            // collection save and then PageSetReleaseTask.
            result = new CompletableFromSingle<>(pagesUpdate)
                    .andThen(Completable.fromSingle(CollectionsApi.createCollection(targetPageSet.id, service, body)))
                    .andThen(Completable.fromAction(new PageSetReleaseTask(libraryItem, targetPageSet, pageNumbers)));
        }

        // andThen runs the update task only after the chosen chain completes; an error anywhere
        // skips it and reaches the subscriber.
        return result.andThen(Completable.fromAction(new CollectionsUpdateTask(this, collections, collectionNames)));
    }
}
