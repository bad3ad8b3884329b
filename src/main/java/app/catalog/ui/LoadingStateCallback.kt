/*
 * Copies a pending flag into the view model's loading state, refreshes it, then runs an optional
 * completion action.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

internal class LoadingStateCallback(
        private val presenter: IssueViewModel,
        private val onComplete: Runnable?
) : Function1<Boolean, Unit> {
    override fun invoke(pending: Boolean) {
        presenter.loading = pending
        presenter.refreshState()
        // Runs after the refresh, so the action sees the updated state. A null action is skipped.
        onComplete?.run()
    }
}
