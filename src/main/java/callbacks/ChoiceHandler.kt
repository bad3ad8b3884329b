package callbacks

import app.radio.ui.RadioFragment
import app.ui.DropdownPopup
import menu.MenuItem2

/** A row of the radio's contents: closes the list and plays the row's section from its first article. */
class ChoiceHandler(private val dropdown: DropdownPopup, private val fragment: RadioFragment) : MenuItem2.SelectListener {
    override fun onSelect(touchPosition: Int) {
        dropdown.dismiss()
        fragment.viewModel.playlist?.setCurrentPage(touchPosition)
    }
}
