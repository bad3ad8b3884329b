/*
 * Submits the view model's device-list flow to a DeviceAdapter while the owner is resumed.
 * repeatOnLifecycle cancels collection when the owner leaves RESUMED and restarts it on return,
 * building fresh collector objects each time.
 */
package devicemanagement

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import ui.devices.UiAccountDevice

class ListResumeCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val listFlow: Flow<List<UiAccountDevice>>,
    private val listRenderer: DeviceAdapter,
) {
    /**
     * Suspends until the owner's lifecycle is destroyed.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ListFlowCollector(listFlow, listRenderer).collect()
        }
    }

    class ListFlowCollector(
        private val listFlow: Flow<List<UiAccountDevice>>,
        private val listRenderer: DeviceAdapter,
    ) {
        suspend fun collect() {
            val renderer = ListRenderer(listRenderer)
            // collectLatest cancels an unfinished emit when a newer list arrives.
            listFlow.collectLatest { renderer.emit(it) }
        }

        class ListRenderer(
            private val listRenderer: DeviceAdapter,
        ) {
            suspend fun emit(value: List<UiAccountDevice>) {
                listRenderer.submitList(value)
            }
        }
    }
}
