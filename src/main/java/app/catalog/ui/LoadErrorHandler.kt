/*
 * Error callback that clears the view model's loading flag and refreshes its state. The throwable
 * is not read.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

internal class LoadErrorHandler(
        private val presenter: IssueViewModel,
) : Function1<Throwable, Unit> {

    override fun invoke(t: Throwable) {
        presenter.loading = false
        presenter.refreshState()
    }
}
