/*
 * Runs a typed debug command when the dialog's button is pressed, then closes the dialog. Known
 * commands go to helper actions on the fragment's debugCommandHelper, and any other input is split
 * on whitespace and handled as a set command.
 */
package app.settings.allviewmodel

import android.content.DialogInterface
import android.widget.EditText
import app.navigation.DeviceManagementRoute
import app.di4.AppContainer

class DebugCommandClickListener(private val commandInput: EditText, private val fragment: SettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val command = commandInput.text.trim().toString()
        val debugHelper = fragment.debugCommandHelper
        // Forgets the device's activation, so the next device registration starts a new one.
        val resetActivation = { AppContainer.peekInstance().userPreferences.prefs.edit().remove("activationDeviceId").apply() }
        when (command) {
            "debug_rate" -> debugHelper.settings.enableDebugRate()
            "do crash" -> throw RuntimeException()
            "do reset_activation" -> resetActivation.invoke()
            "do screenlock" -> debugHelper.settings.lockScreen()
            "open device_management" -> debugHelper.router.navigate(DeviceManagementRoute.create(debugHelper.context), null, true)
            else -> {
                // "set key value" stores the value under the key, or sets the subscription country
                // when the key is subscription_country; words after the third are ignored, and
                // shorter or other input does nothing.
                val ss = Regex("\\s+").split(command, 0).toTypedArray()
                if (ss[0] == "set" && ss.size >= 3) {
                    if (ss[1] == "subscription_country") {
                        debugHelper.settings.setSubscriptionCountry(ss[2])
                    } else {
                        debugHelper.settings.setValue(ss[1], ss[2])
                    }
                }
            }
        }
        // The "do crash" command throws before this line, so its dialog is never closed here.
        di.dismiss()
    }
}
