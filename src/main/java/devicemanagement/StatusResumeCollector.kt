/*
 * Renders the view model's status flow onto the fragment's status view while the owner is resumed,
 * restarting collection each time it returns to RESUMED. Each state maps to one view action:
 * loaded shows content, loading hides the status view, and error shows a server-error message with
 * a button governed by canTryAgain.
 */
package devicemanagement

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class StatusResumeCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val statusFlow: Flow<DeviceUiState>,
    private val fragment: DeviceManagementFragment,
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            StatusFlowCollector(statusFlow, fragment).collect()
        }
    }

    class StatusFlowCollector(
        private val statusFlow: Flow<DeviceUiState>,
        private val fragment: DeviceManagementFragment,
    ) {
        suspend fun collect() {
            val renderer = StatusRenderer(fragment)
            statusFlow.collectLatest { renderer.emit(it) }
        }

        class StatusRenderer(
            private val fragment: DeviceManagementFragment
        ) {
            suspend fun emit(value: DeviceUiState) {
                fragment.binding.dataStatusView.run {
                    when (value) {
                        is DeviceUiState.LoadedState -> {
                            showContent()
                        }
                        is DeviceUiState.LoadingState -> {
                            hide()
                        }
                        is DeviceUiState.Error -> {
                            showMessageWithButton(
                                fragment.context?.getString(R.string.error_contacting_server)
                                    ?: "", value.canTryAgain
                            )
                        }
                    }

                }
                // Runs after every state, so any progress dialog is dismissed whatever the
                // outcome.
                fragment.hideProgressDialog()
            }
        }
    }
}
