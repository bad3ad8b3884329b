/*
 * Holds the device list and pushes it, along with a status value, to the UI through two channels
 * exposed as flows. Loading and deactivation are delegated to job objects. Those jobs set
 * deviceList and then call publishDevices, which also resets the status to loaded.
 */
package devicemanagement

import android.content.Context
import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth2.AuthorizationPresenter
import app.utils.send
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import ui.devices.UiAccountDevice

class DeviceManagementViewModel(context: Context) : ViewModel() {

    val repository = AuthorizationPresenter(context, useCallbackIfUnauthorized = false)

    var deviceList: List<UiAccountDevice> = listOf()

    /**
     * Rendezvous channel: a list is handed over only when a collector receives it, and nothing is
     * buffered.
     */
    private val listChannel = Channel<List<UiAccountDevice>>(Channel.RENDEZVOUS)
    val listFlow: Flow<List<UiAccountDevice>> = listChannel.receiveAsFlow()

    /**
     * Conflated: only the newest state is kept, so a collector that starts late sees just the
     * latest one.
     */
    private val stateChannel = Channel<DeviceUiState>(Channel.CONFLATED)
    val stateFlow: Flow<DeviceUiState> = stateChannel.receiveAsFlow()

    init {
        publishState(DeviceUiState.LoadedState)
    }

    fun loadDevices(devices: List<AccountDevice>?) = LoadDeviceListJob(this, devices).run()

    fun deactivateDevice(deviceId: String, deviceKey: String, arguments: Bundle?) =
        DeactivateDeviceJob(this, deviceId, deviceKey, arguments).run()

    fun publishDevices() {
        // display result to the ui
        listChannel.send(viewModelScope, deviceList.asReversed())
        // The list is shown: the status view hides.
        publishState(DeviceUiState.LoadedState)
    }

    fun publishState(state: DeviceUiState) {
        stateChannel.send(viewModelScope, state)
    }
}
