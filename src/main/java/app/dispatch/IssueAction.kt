package app.dispatch

import com.evsanor.pressreader.android.ui.IssueViewModel

/**
 * A deferred action of the issue screen, selected by [kind]: 2 (a purchase of the open issue
 * finished) checks the issue's access again.
 */
class IssueAction(private val viewModel: IssueViewModel, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> viewModel.fetchAccessStatus()
        }
    }
}
