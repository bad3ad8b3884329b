/*
 * Runs the details view's pending action if one is set, then clears it, so a later run does
 * nothing until a new action is stored.
 */
package app.layout2

import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class DetailsCallbackRunner(private val view: PublicationDetailsView) : Runnable {
    override fun run() {
        val detailsView = view
        val action = detailsView.pendingAction
        if (action != null) {
            action.invoke()
        }
        detailsView.pendingAction = null
    }
}
