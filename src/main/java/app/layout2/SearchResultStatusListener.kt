/*
 * Sends each search Resource to handleLoadingStatus with the results view's loading status view
 * and the localized searching text.
 */
package app.layout2

import android.content.Context
import app.account.Resource
import app.ui.handleLoadingStatus
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.zubeteandroid.R
import lifecycle.Consumer2

class SearchResultStatusListener(
    private val resultsView: SearchResultsPublicationsView,
    private val context: Context
) : Consumer2<Resource<*>> {

    override fun accept(value: Resource<*>) {
        // The text is read from the given Context on every call rather than kept in a field.
        handleLoadingStatus(value, resultsView.loadingStatusView, context.resources.getString(R.string.searching))
    }
}
