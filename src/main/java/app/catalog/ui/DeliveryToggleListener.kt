/*
 * Forwards a switch's checked state to the order fragment as a favorites-toggled event.
 */
package app.catalog.ui

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents

internal class DeliveryToggleListener(private val fragment: OrderFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = with(fragment) {
        // Changes made while a load is pending send no event, so state restored during loading is
        // not echoed back.
        if (!isPendingLoad) sendAction(PublicationsEvents.FavoritesToggledEvent(isChecked))
    }
}
