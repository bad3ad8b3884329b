/*
 * Shows the search status on the interests view's loading status view, passing the localized
 * searching text from resources along with the result.
 */
package app.layout2

import app.account.Resource
import lifecycle.Consumer2
import app.ui.bindLoadingStatus
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.zubeteandroid.R

class SearchLoadingCallback(private val view: SearchResultsInterestsView) : Consumer2<Resource<Boolean>> {

    override fun accept(result: Resource<Boolean>) {
        val interestsView = view
        val statusView = interestsView.loadingStatusView
        bindLoadingStatus(result, statusView, interestsView.context.resources.getString(R.string.searching))
    }
}
