package app.obdeto

import android.view.View
import app.events.ToolbarItem
import on.EventBus

/** The text settings of the text flow: asks the reader for its font settings, shown at the anchor. */
object TextSettingsPopup {
    fun show(anchor: View) {
        EventBus.post(ToolbarItem(ToolbarItem.ToolbarAction.Font, anchor))
    }
}
