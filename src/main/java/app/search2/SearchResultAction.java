/*
 * Acts on the result of looking up a publication that the user picked from search. An empty
 * Optional does nothing. If the found publication has supplements, the home screen opens with an
 * intent carrying the originally picked publication's title and cid. Otherwise that issue is
 * opened directly. Both routes use the stored adapter's context to find the router fragment and
 * request code 511.
 */
package app.search2;

import android.content.Intent;

import app.account.Optional;
import app.di4.AppContainer;
import app.navigation.BaseRouter;

import com.evsanor.pressreader.android.core.catalog.Publication;

import functions.Consumer3;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class SearchResultAction implements Consumer3 {
    public final SearchAdapter adapter;
    public final Publication publication;

    @Override
    public final void accept(Object obj) {
        SearchAdapter searchAdapter = this.adapter;
        Publication publication = this.publication;
        // The incoming value is an Optional whose payload, when present, is the fetched
        // Publication.
        Publication publication2 = (Publication) ((Optional) obj).value;
        if (publication2 != null) {
            if (publication2.supplementCount > 0) {
                Intent intent = new Intent();
                // The search text and issue cid come from the publication captured at
                // construction, not from the fetched one.
                intent.putExtra("search_text", publication.title);
                intent.putExtra("issue_cid", publication.cid);
                intent.putExtra("requestForResult", 511);
                AppContainer.peekInstance().getFavoritesStore().openHomeFromIntent(BaseRouter.getPrimaryRouterFragment(searchAdapter.getContext()), intent);
                return;
            }
            // The issue date becomes an eight-digit year-month-day string in Locale.US, so the
            // digits do not depend on the device language. With no date, null is passed.
            String format = publication2.issueDate != null ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(publication2.issueDate) : null;
            // Unlike the supplement branch, this uses getRouterFragment and the fetched
            // publication's own cid.
            AppContainer.peekInstance().getFavoritesStore().openIssue(BaseRouter.getRouterFragment(searchAdapter.getContext()), publication2.cid, null, format, 511);
        }
    }

    public SearchResultAction(SearchAdapter searchAdapter, Publication publication) {
        this.adapter = searchAdapter;
        this.publication = publication;
    }
}
