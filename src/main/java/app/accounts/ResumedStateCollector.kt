/*
 * Collects ServicesEvent states while the owner is at least RESUMED and submits each
 * ServicesLoaded list to the fragment's adapter; other states, such as ServicesRequested, are
 * ignored.
 */
package app.accounts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LifecycleOwner

internal class ResumedStateCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<ServicesEvent>,
    val fragment: AccountsFragment
) {

    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { effect ->
            (effect as? ServicesEvent.ServicesLoaded)?.let {
                fragment.accountsMenuAdapter.submitList(it.services)
            }
        }
    }
}
