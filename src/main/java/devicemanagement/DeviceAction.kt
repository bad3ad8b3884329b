/*
 * Actions that the fragment's dispatch turns into view model calls: one loads a device list, the
 * other deactivates one device.
 */
package devicemanagement

import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice

sealed interface DeviceAction {
    class LoadDevicesAction(val devices: List<AccountDevice>?) : DeviceAction
    class ActivationAction(
        val activationNumber: String,
        val clientNumber: String,
        val bundle: Bundle?
    ) : DeviceAction
}
