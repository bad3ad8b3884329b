/*
 * Builds UI device entries from a supplied list or, when that list is null, from a get-activations
 * server request. It marks the entry whose activation number equals the current service's
 * password. It then stores the result in the view model and publishes it.
 */
package devicemanagement

import app.auth2.AccountDeviceListener
import app.catalog4.ServerRequest
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import java.util.Date
import ui.devices.UiAccountDevice

class LoadDeviceListJob(
    private val viewModel: DeviceManagementViewModel,
    private val devices: List<AccountDevice>?,
) {
    fun run() {
        // An empty list passed in is used as is; only null triggers the request.
        val devices: List<AccountDevice> = devices ?: loadActivations()
        val authorizedList: List<UiAccountDevice> =
            devices.map { device ->
                UiAccountDevice(
                    device.activationNumber,
                    device.clientNumber,
                    device.clientName,
                    // the last active time comes in seconds
                    Date(device.lastActiveAt * 1000),
                    ServiceLocator.getService()?.password == device.activationNumber
                )
            }
        viewModel.run {
            deviceList = authorizedList
            publishDevices()
        }
    }

    /**
     * result goes to the listener on activation elements and is returned after the request, so
     * whatever that listener adds is the output.
     */
    private fun loadActivations(): MutableList<AccountDevice> {
        val auth2Client = viewModel.repository
        val service = auth2Client.serviceManager.currentService
        val rq = ServerRequest("get-activations", false)
        val root = rq.responseElement.getChild("activation")
        val result = mutableListOf<AccountDevice>()
        root.setStartElementListener(AccountDeviceListener(result))
        rq.sendRequestWithDefaultTimeout(service, null)
        return result
    }
}
