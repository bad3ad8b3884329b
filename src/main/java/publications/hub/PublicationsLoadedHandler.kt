/*
 * Success callback for the zipped newspaper loads that posts supplements and regional editions
 * from the pair and then schedules showing the publications.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem

internal class PublicationsLoadedHandler(private val viewModel: PublicationDetailsViewModel, private val items: List<Publication>) : (Pair<*, *>) -> Unit{
    override fun invoke(p1: Pair<*, *>) {
        viewModel.newspapers.postValue(p1.first as List<HubItem.Newspaper>)
        viewModel.regionalNewspapers.postValue(p1.second as List<HubItem.Newspaper>)
        // Scheduled only after both lists have been posted.
        viewModel.runWhenReady(ShowNewspapersDeferred(viewModel, items))
    }
}
