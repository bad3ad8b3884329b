/*
 * Handles the deauthorize dialog's positive button: shows a progress dialog, has the fragment
 * dispatch a deactivation of the chosen device, then closes the dialog.
 */
package devicemanagement

import android.content.DialogInterface
import ui.devices.UiAccountDevice

class DeactivateClickListener(val fragment: DeviceManagementFragment, val device: UiAccountDevice) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.showProgressDialog(null)
        fragment.dispatch(
            DeviceAction.ActivationAction(
                device.activationNumber,
                device.clientNumber,
                fragment.arguments
            )
        )
        di.dismiss()
    }

}
