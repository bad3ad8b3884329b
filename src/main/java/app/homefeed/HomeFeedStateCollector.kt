/*
 * Listens for service states while the lifecycle is at least resumed. When a service is provided,
 * it points the home feed's data provider at that service, resets the provider and marks the
 * adapter as not loaded. Other states are ignored.
 */
package app.homefeed

import app.obdeto.HomeFeedFragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import app.feed.HomeFeedDataProvider
import app.seltanix.collections.BookmarksAdapter
import kotlinx.coroutines.flow.Flow

internal class HomeFeedStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<ServiceState>,
    private val fragment: HomeFeedFragment
) {
    suspend fun collect() {
        lifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
            flow.collect {
                fragment.apply {
                    when (it) {
                        is ServiceState.ServiceProvidedState -> {
                            val service = it.service
                            // The adapter's source is expected to be a HomeFeedDataProvider; any
                            // other type makes this cast throw.
                            val homeSource = adapter.source as HomeFeedDataProvider

                            homeSource.apply { this.service = service.service }
                            // The reset follows the assignment, so it runs with the new service
                            // already in place.
                            homeSource.reset()

                            if (adapter is BookmarksAdapter) {
                                val homeFeedAdapter = adapter as BookmarksAdapter
                                if (homeFeedAdapter.items.size > 0) {
                                    val item = homeFeedAdapter.items[0]
                                }
                            }
                            adapter.setLoaded(false)
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
