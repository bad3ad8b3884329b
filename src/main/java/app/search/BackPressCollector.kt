/*
 * Navigates back whenever the flow emits a DefaultProvider while the owner is resumed; other
 * provider values are ignored.
 */
package app.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

object BackPressCollector {

    suspend fun collect(
        owner: LifecycleOwner,
        preference: Flow<Provider>,
        searchFragment: SearchFragment
    ) {
        // Collection restarts on each resume and is cancelled below RESUMED.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            preference.collect {
                when (it) {
                    is Provider.DefaultProvider -> searchFragment.activity?.onBackPressed()
                    else -> {}
                }
            }
        }
    }
}
