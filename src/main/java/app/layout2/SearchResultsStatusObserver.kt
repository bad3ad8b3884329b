/*
 * Sends each search Resource to handleLoadingStatus with the articles view's loading status view
 * and the searching text.
 */
package app.layout2

import app.account.Resource
import app.ui.handleLoadingStatus
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.zubeteandroid.R
import lifecycle.Consumer2

/**
 * Observer that shows the search loading status in SearchResultsArticlesView.
 */
class SearchResultsStatusObserver(
    private val resultsView: SearchResultsArticlesView
) : Consumer2<Resource<*>> {
    override fun accept(resource: Resource<*>) {
        handleLoadingStatus(
            resource,
            resultsView.loadingStatusView,
            resultsView.context.resources.getString(R.string.searching)
        )
    }
}
