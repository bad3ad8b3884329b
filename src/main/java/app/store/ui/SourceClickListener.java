/*
 * Click handler for a search result row that opens the stored publication's issue through the app
 * router, using the publication's cid, service name and issue date.
 */
package app.store.ui;

import android.view.View;

import app.di4.AppContainer;
import app.navigation.BaseRouter;
import app.search2.SourceItem;
import com.evsanor.pressreader.android.core.catalog.Publication;

/** A local publication found by the search: opens that issue (its cid and date, on its service). */
public final class SourceClickListener implements View.OnClickListener {
    public final SourceItem item;
    public final Publication publication;
    public final int kind;

    public SourceClickListener(SourceItem item, Publication publication, int kind) {
        this.item = item;
        this.publication = publication;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // The router fragment is looked up from the item's adapter context when the tap happens,
        // so that adapter must still have a context at that time.
        AppContainer.peekInstance().getRouter().openIssueByDateAndService(
                BaseRouter.findRouterFragment(item.adapter.getContext()),
                publication.cid,
                publication.getServiceName(),
                publication.issueDate);
    }
}
