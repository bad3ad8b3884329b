package com.evsanor.pressreader.android.publications.adapter

import androidx.appcompat.widget.SwitchCompat
import kotlin.jvm.internal.Ref

/**
 * Shows the view model's subscription state on the switch; isSelfChecked is set meanwhile so the
 * switch's listener can tell this change from a tap.
 */
class SubscribeStateObserver(
    private val isSelfChecked: Ref.BooleanRef,
    private val subscribeSwitch: SwitchCompat
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        isSelfChecked.element = true
        subscribeSwitch.isChecked = value == true
        isSelfChecked.element = false
    }
}
