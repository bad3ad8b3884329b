/*
 * Records a key for each dated publication on the view model, then publishes the whole list as the
 * state's recent items.
 */
package app.catalog.ui

import catalog.PublicationCatalogApi
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.ui.IssueViewModel

internal class NewspaperListUpdater(
        private val presenter: IssueViewModel,
) : Function1<MutableList<Publication>, Unit> {

    override fun invoke(newspapers: MutableList<Publication>) {
        newspapers.forEach {
            // Undated publications add no key but still stay in the recent list.
            val issueDate = it.issueDate ?: return@forEach
            // The key is the cid followed directly by the formatted issue date, with no separator.
            presenter.processedKeys += it.cid + PublicationCatalogApi.dateFormat.format(issueDate)
        }

        presenter.setState(presenter.state.value.copy(recent = newspapers))
    }
}
