/*
 * Pushes a new publication list into the view model's list state, then rebuilds its items, signals
 * a data change and refreshes its views, in that order.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.ui.IssueViewModel

class NewspaperListUpdater2(
    private val viewModel: IssueViewModel
) : (List<Publication>) -> Unit {

    override fun invoke(
        newspapers: List<Publication>
    ) {
        with(viewModel) {
            listState.editions = newspapers
            updateItems()
            notifyDataChanged()
            updateViews()
        }
    }
}
