package app.details.observers

import app.account.Resource
import app.ui.bindLoadingStatus
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

/**
 * Shows the suggestions' loading state (spinner, error or nothing) in the search status view.
 */
class LoadingStateHandler(private val owner: PublicationsFragment) : (Resource<Boolean>) -> Unit {
    override fun invoke(state: Resource<Boolean>) {
        val view = owner.view ?: return
        bindLoadingStatus(state, view.findViewById<LoadingStatusView>(R.id.search_loading_status_view), null)
    }
}
