/*
 * Sends every RecyclerView scroll callback to PublicationsListView.notifyIfNearEnd, together with
 * the listened list view and the recycler that scrolled.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsListView

class PublicationsListScrollListener(
    private val listView: PublicationsListView
) : RecyclerView.OnScrollListener() {

    /**
     * Both callbacks do the same work, so the check also runs when the scroll state changes
     * without any offset.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        PublicationsListView.notifyIfNearEnd(listView, recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        PublicationsListView.notifyIfNearEnd(listView, recyclerView)
    }
}
