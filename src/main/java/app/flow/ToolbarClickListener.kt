/*
 * Action code picks the target's type and effect: 0 opens the flow fragment's menu dropdown, 1
 * posts More to the navigation panel, 2 ends onboarding through its callback or opens a follow-up
 * fragment, any other value finishes the payment options fragment.
 */
package app.flow

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import app.di4.AppContainer
import app.events.ToolbarItem
import menu.MenuAdapter
import app.onboarding2.OnboardingFragment
import app.subscription.PaymentOptionsFragment
import app.ui.DropdownPopup
import device.DeviceUtils

class ToolbarClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = target as FlowFragment
                // The shown popup is kept in menuPopup, replacing any earlier reference.
                fragment.menuPopup = DropdownPopup.create(fragment.context).apply {
                    val adapter = MenuAdapter(fragment.context, fragment.getMenuItems())
                    // 240 density-independent units converted to pixels and truncated, e.g. 480 at
                    // density 2.0.
                    setWidth((240 * DeviceUtils.density).toInt())
                    setDropDownGravity(Gravity.RIGHT)
                    setAdapter(adapter)
                    setOnItemClickListener(fragment.getMenuItemClickListener())
                    show()
                }
            }
            1 -> (target as NewspaperViewNavigationPanel).postAction(ToolbarItem.ToolbarAction.More)
            2 -> {
                val fragment = target as OnboardingFragment
                val callback = fragment._callback
                // With a callback, onboarding reports completion through it; otherwise a fragment
                // is opened for result via the dialog router with an empty Bundle and onboarding
                // as its target.
                if (callback != null) {
                    callback.onDone()
                } else {
                    AppContainer.getInstance().navigationController
                        .openFragmentForResult(fragment.dialogRouter, Bundle(), -1)
                        .setTargetBaseFragment(fragment)
                }
            }
            else -> (target as PaymentOptionsFragment).finish()
        }
    }
}
