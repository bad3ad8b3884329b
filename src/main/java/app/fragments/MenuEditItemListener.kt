/*
 * Menu item handler that closes the dropdown and puts the see-all screen's view model into edit
 * mode.
 */
package app.fragments

import app.ui.DropdownPopup
import menu.MenuItem2

class MenuEditItemListener(val dialog: DropdownPopup, val fragment: MyLibrarySeeAllFragment) : MenuItem2.SelectListener {
    override fun onSelect(position: Int) {
        dialog.dismiss()
        fragment.getViewModel().setEditMode(true)
    }
}
