/*
 * Saves the option picked in a settings choice dialog through the fragment's settings repository,
 * refreshes the matching row's description and closes the dialog.
 */
package app.settings.allviewmodel

import android.content.DialogInterface

/** Kind 0 picks the selected option, 1 the sleep delay, 2 the theme, 3 the start screen. */
class SelectionClickListener(private val fragment: SettingsFragment, private val kind: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val repository = fragment.viewModel.settingsRepo
        // Any kind other than 1, 2 or 3 takes the else branch.
        when (kind) {
            1 -> {
                repository.setSleepIndex(which)
                fragment.binding.reading.itemSleep.setDescription(repository.sleepLabel)
            }
            2 -> {
                repository.setThemeIndex(which)
                fragment.binding.general.itemTheme.setDescription(repository.themeLabel)
            }
            // Kind 3 stores the index through setSelectedIndex like the default case, but shows
            // the default tab title from the view model.
            3 -> {
                repository.setSelectedIndex(which)
                fragment.binding.general.itemStartScreen.setDescription(fragment.getString(fragment.viewModel.getDefaultTabTitle()))
            }
            else -> {
                repository.setSelectedIndex(which)
                fragment.binding.optionsGroup.selectionItem.setDescription(repository.selectedDescription())
            }
        }
        di.dismiss()
    }
}
