/*
 * Result callback that copies the view model's current state with the received URL, which may be
 * null, as masthead URL and the query as title; the state must already hold a value.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

class QueryChangedListener(
    private val catalogViewModel: IssueViewModel,
    private val query: String
) : Function1<String?, Unit> {

    override fun invoke(url: String?) {
        catalogViewModel.setState(
            catalogViewModel.readOnlyState.value!!.copy(
                mastHeadUrl = url,
                mastheadTitle = query,
            )
        )
    }

}
