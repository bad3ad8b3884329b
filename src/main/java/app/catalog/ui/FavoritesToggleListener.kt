/*
 * Forwards a switch's checked state to the order fragment as a delivery-toggled event.
 */
package app.catalog.ui

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents

internal class FavoritesToggleListener(private val fragment: OrderFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = with(fragment) {
        // Changes made while a load is pending are dropped and send no event.
        if (!isPendingLoad) sendAction(PublicationsEvents.DeliveryToggledEvent(isChecked))
    }
}
