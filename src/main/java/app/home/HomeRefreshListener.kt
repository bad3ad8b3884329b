package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.Resource

class HomeRefreshListener(private val fragment: MultipleRssHomeFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        with(fragment.getViewModel().collectionsRepository) {
            // Emits an empty resource first so observers drop the old collections before reload
            // publishes new ones.
            collections.k(Resource.EmptyResource())
            reload()
        }
    }
}
