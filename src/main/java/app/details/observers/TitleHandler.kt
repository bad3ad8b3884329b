package app.details.observers

import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

/**
 * Shows a title message (such as the network error) in the search status view; null or empty
 * text leaves the view as it is.
 */
class TitleHandler(private val owner: PublicationsFragment) : (String?) -> Unit {
    override fun invoke(title: String?) {
        if (title.isNullOrEmpty()) return
        owner.view?.findViewById<LoadingStatusView>(R.id.search_loading_status_view)?.showMessage(title)
    }
}
