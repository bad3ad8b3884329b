/*
 * Handles a dialog button press by action: 0 opens the registration fragment's main screen, 1
 * refreshes the accounts screen, and any other value opens the device's wireless settings.
 */
package app.registration

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment
import accounts.AccountsFragment
import accounts.ScreenEvent

class DialogClickListener constructor(val host: Fragment, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> (host as RegistrationFragment).openMainScreen()
            1 -> {
                val fragment = host as AccountsFragment
                // While the fragment is finishing, the refresh is skipped and the dialog stays
                // open.
                if (!fragment.isFinishing) {
                    dialog!!.dismiss()
                    fragment.dispatch(ScreenEvent.RefreshEvent)
                }
            }
            else -> host.activity!!.run {
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        }
    }
}
