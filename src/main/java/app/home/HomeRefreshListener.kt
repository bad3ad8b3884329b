package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HomeRefreshListener(private val fragment: RssHomeBaseFragment) : SwipeRefreshLayout.OnRefreshListener {

    /** A pull reloads the hub from the start. */
    override fun onRefresh() {
        fragment.refresh(true)
    }
}
