/*
 * Error callback that, for any Throwable or null, copies the view model's current state with an
 * empty masthead URL and the query as masthead title; the state must already hold a value.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

class ErrorResetListener(
    private val catalogViewModel: IssueViewModel,
    private val query: String
) : Function1<Throwable?, Unit> {

    override fun invoke(t: Throwable?) {
        catalogViewModel.setState(
            catalogViewModel.readOnlyState.value!!.copy(
                mastHeadUrl = "",
                mastheadTitle = query,
            )
        )
    }

}
