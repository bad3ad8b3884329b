/*
 * Forwards each Resource update to bindResult on the view's loading status view. It passes the
 * localized "searching" string along with it.
 */
package app.layout2

import android.content.Context
import androidx.lifecycle.Observer
import app.account.Resource
import app.ui.bindResult
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.zubeteandroid.R

class SearchResultsObserver(
    private val view: SearchResultsBooksView,
    private val context: Context
) : Observer<Resource<*>> {

    override fun onChanged(result: Resource<*>) {
        result.bindResult(
            view.loadingStatusView,
            context.resources.getString(R.string.searching)
        )
    }
}
