/*
 * Detaches every observer that the given lifecycle owner registered on the view model's latest
 * issues, so that owner gets no further updates from it.
 */
package app.layout2

import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import publications.hub.PublicationDetailsViewModel

class DetailsUnsubscribeAction(private val view: PublicationDetailsView,
                               private val listener: LifecycleOwner,
                               private val viewModel: PublicationDetailsViewModel) : () -> Unit {

    override fun invoke() {
        val owner = listener
        val model = viewModel

        model.latestIssues.removeObservers(owner)
    }
}
