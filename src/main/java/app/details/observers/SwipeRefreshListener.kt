package app.details.observers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(
    private val fragment: PublicationsFragment2,
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // Pull-to-refresh reads the services' catalogs again, then reloads the sections.
        fragment.viewModel.refreshServices()
    }
}
