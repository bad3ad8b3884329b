/*
 * Holds the settings repository that SettingsFragment reads its flags from.
 */
package app.settings3

import androidx.lifecycle.ViewModel
import settings.SettingsRepository

class SettingsViewModel(
    val settingsRepository: SettingsRepository,
): ViewModel() {

}
