package app.details.observers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(
    private val fragment: PublicationsFragment2,
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // Pull-to-refresh reloads the sections, the hot zone with them.
        fragment.viewModel.loadSections()
    }
}
