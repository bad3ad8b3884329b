/*
 * Observes hotspot status values. From each pair it takes the StateHolder and copies its hotspot
 * id and category onto the current Braze user as custom attributes.
 */
package app.analytics2

import android.util.Pair
import app.state.StateHolder
import app.mirovik.HotspotManager

class HotspotAttributeConsumer(val holder: BrazeEventTracker) : HotspotManager.StatusObserver {

    override fun accept(value: Any) {
        val pair = value as Pair<*, *>
        val first = pair.first as StateHolder
        val currentUser = holder.braze.currentUser
        if (currentUser != null) {
            // Null or empty values become the string 0, so both attributes are always set. Nothing
            // happens when there is no current user.
            val hotspotId = if (first.hotspotId.isNullOrEmpty()) "0" else first.hotspotId
            val hotspotCategory = if (first.hotspotCategory.isNullOrEmpty()) "0" else first.hotspotCategory
            currentUser.setCustomUserAttribute("HotspotID", hotspotId!!)
            currentUser.setCustomUserAttribute("HotspotCategory", hotspotCategory!!)
        }
    }
}
