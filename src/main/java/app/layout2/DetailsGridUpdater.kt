/*
 * Turns a loaded list of publications into grid items for the details view's paged adapter. Each
 * publication is wrapped as a newspaper hub item. Optional headers go at the front according to
 * flags on the view model. The adapter then receives the items and whether they came from cache.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.account.data
import lifecycle.Consumer2
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import publications.hub.PublicationDetailsViewModel

class DetailsGridUpdater(private val view: PublicationDetailsView,
                         private val viewModel: PublicationDetailsViewModel) : Consumer2<Resource<List<Publication>>?> {

    override fun accept(value: Resource<List<Publication>>?) {
        val detailsView = view
        val model = viewModel
        // A null resource is ignored, leaving the adapter as it was.
        value?.let { resource ->
            val recycler: RecyclerView = detailsView.itemsRecycler
            val adapter = recycler.adapter
            // The cast throws if the recycler holds another adapter type or none.
            val gridAdapter = adapter as PublicationDetailsGridPagedAdapter
            // When the resource has no data the list stays null, no headers are added, and
            // setItems receives null.
            val publications = resource.data?.mapTo(ArrayList<HubItemView<*>>()) { item ->
                HubItemView.Publication(HubItem.Newspaper(item, false))
            }

            publications?.apply {
                // Both inserts use index 0, so the one added last ends up first: with both flags
                // set the order is AutoDownloadHeader, ServiceSelectionHeader, then the
                // publications.
                if (model.showsFavorites) add(0, HubItemView.ServiceSelectionHeader())
                if (model.isSubscribable) add(0, HubItemView.AutoDownloadHeader())
            }

            gridAdapter.setItems(publications)
            gridAdapter.setFromCache(resource.fromCache)
        }
    }
}
