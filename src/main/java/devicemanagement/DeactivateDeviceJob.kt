/*
 * Unregisters one device through the view model's repository, then removes it from the cached list
 * and republishes that list. Any exception from these steps is logged and published as an error
 * state.
 */
package devicemanagement

import android.os.Bundle
import logging.Logger

class DeactivateDeviceJob(
    private val viewModel: DeviceManagementViewModel,
    private val deviceId: String,
    private val deviceKey: String,
    private val arguments: Bundle?,
) {
    fun run() {
        runCatching {
            val userName = arguments?.getString("username")
            viewModel.repository.unregister(deviceId, deviceKey, userName)
            viewModel.run {
                // Matches on activationNumber, so every entry with that id is dropped.
                deviceList = deviceList.filterNot { it.activationNumber == deviceId }
                publishDevices()
            }
        }.onFailure { error ->
            viewModel.publishState(DeviceUiState.Error())
            Logger.d(error)
        }
    }
}
