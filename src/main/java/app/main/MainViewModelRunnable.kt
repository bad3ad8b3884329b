package app.main

import app.actions.CompletionAction
import com.evsanor.pressreader.android.oem.Main

/**
 * Skips the access-status request once the activity is finishing.
 */
class MainViewModelRunnable(activity: Main) : CompletionAction {
    val activity: Main = activity
    override fun run() {
        if (!activity.isFinishing) {
            val viewModel = activity.viewModel
            viewModel.requestAccessStatus(EditorActionListener(viewModel))
        }
    }
}
