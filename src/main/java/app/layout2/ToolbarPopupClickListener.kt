/*
 * Opens a dropdown of the toolbar's current options anchored to the given view, and stores it in
 * bookHelper so the select listeners can dismiss it.
 */
package app.layout2

import android.view.View
import app.ui.DropdownPopup
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import menu.MenuAdapter

class ToolbarPopupClickListener(private val toolbar: PublicationsListToolbar,
                                private val anchor: View) : View.OnClickListener {

    override fun onClick(view: View?) {
        val listToolbar = toolbar
        val popupAnchor = anchor

        val popup = DropdownPopup.create(listToolbar.context)
        popup.setAdapter(MenuAdapter(listToolbar.context, listToolbar.toolbarOptions))
        popup.anchorView = popupAnchor
        popup.show()
        // Each click creates a new popup and replaces the stored one without dismissing the
        // previous popup.
        listToolbar.bookHelper = popup
    }
}
