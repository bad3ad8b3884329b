/*
 * On click, and only for a registered user, packs the service id, the user info and request code
 * 20002 into a Bundle. It then gets a fragment for that bundle from the page controller's factory,
 * links it back to the owning fragment, and shows it as a dialog or as a child fragment.
 */
package account

import android.os.Bundle
import android.view.View
import device.DeviceUtils
import java.lang.ref.WeakReference

class EditPersonalInfoClickListener(val state: AccountState, val owner: AccountDetailsFragment) :
    View.OnClickListener {
    override fun onClick(p0: View) {
        val accountState = state
        val fragment = owner
        val service = accountState.service
        if (service != null && service.isRegisteredUser()) {
            val pageController = fragment.pageController
            val dialogRouter = fragment.dialogRouter
            val serviceId = service.serviceId
            val userInfo = accountState.userInfo
            val bundle = Bundle()
            bundle.putLong("preferred_service", serviceId)
            bundle.putParcelable("user_info", userInfo)
            bundle.putInt("requestForResult", 20002)
            val editPersonalInfoFragment =
                pageController.fragmentFactory.createIssueListForBundle(bundle)!!.apply {
                    // The weak reference lets the new fragment point back to its owner without
                    // holding it in memory.
                    this.cachedFragment = WeakReference(fragment)
                    this.targetUid = fragment.instanceId
                }
            if (DeviceUtils.useDialogs()) {
                // If the router or its fragment manager is null, nothing is shown.
                dialogRouter?.childFragmentManager?.run {
                    editPersonalInfoFragment.show(this, "EditPersonalInfoFragment")
                }
            } else {
                dialogRouter?.addChildFragment(editPersonalInfoFragment)
            }
        }
    }
}
