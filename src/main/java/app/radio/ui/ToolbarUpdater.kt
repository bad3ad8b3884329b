/*
 * Swaps the radio toolbar's title text for the masthead image on the fragment's binding.
 */
package app.radio.ui

import app.ext.hide
import app.ext.show

class ToolbarUpdater(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.radioToolbarTitle.hide()
        fragment.binding.radioToolbarMasthead.show()
    }
}
