/*
 * Suspending block that collects a State flow with collectLatest and hands each state to an
 * OrderStateCollector bound to the fragment, cancelling unfinished handling when a newer state
 * arrives.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.OrderFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class ResumedCollectorOne(
    private val flow: Flow<State>,
    private val fragment: OrderFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collectLatest(OrderStateCollector(fragment))
    }
}
