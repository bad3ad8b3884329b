/*
 * Handles two unrelated clicks chosen by kind. Kind 0 reads owner as an AccountState and argument
 * as an AccountDetailsFragment. It opens the password recovery URL in an external web viewer when
 * one is set, and otherwise shows a fragment from the factory as a dialog or child fragment. Any
 * other kind reads owner as a RegionAdapter and argument as a Region.
 */
package account

import android.os.Bundle
import android.view.View
import app.store.ui.RegionAdapter
import app.utils.isNotNullOrBlank
import com.evsanor.pressreader.android.publications.model.Region
import device.DeviceUtils

class ServiceClickListener(val owner: Any, val argument: Any, val kind: Int) :
    View.OnClickListener {
    override fun onClick(p0: View) {
        when (kind) {
            0 -> {
                val accountState = owner as AccountState
                val fragment = argument as AccountDetailsFragment
                // A null, empty or whitespace-only URL takes the in-app path.
                if ((accountState.passwordRecoveryUrl).isNotNullOrBlank()) {
                    fragment.pageController.launchExternalWebViewer(fragment.activityAsBase, accountState.passwordRecoveryUrl)
                } else {
                    val pageController = fragment.pageController
                    val dialogRouter = fragment.dialogRouter
                    val service = accountState.service
                    val userInfo = accountState.userInfo
                    val bundle = Bundle()
                    bundle.putParcelable("preferred_service", service)
                    bundle.putParcelable("user_info", userInfo)
                    bundle.putInt("requestForResult", 20002)
                    // The factory hands out the change-password screen under this name.
                    val changePasswordFragment = pageController.fragmentFactory.createDefaultIssueList() ?: return
                    // When the dialog router or its fragment manager is null, nothing is shown.
                    if (DeviceUtils.useDialogs()) {
                        dialogRouter?.childFragmentManager?.run {
                            changePasswordFragment.show(this, "ChangePasswordFragment")
                        }
                    } else {
                        dialogRouter?.addChildFragment(changePasswordFragment)
                    }
                }
            }

            else -> {
                val adapter = owner as RegionAdapter
                val region = argument as Region
                // With no listener set, the region click is ignored.
                adapter.listener?.onRegionSelected(region)
            }
        }
    }
}
