package typography

import app.config.UserSettings
import app.di4.AppContainer

/**
 * Steps the reader's text size up or down: the step is kept in the user settings (and saved under
 * "font_size_step", where the settings read it back at start).
 */
class FontSizeManager(private val settings: () -> UserSettings) {

    fun increase() = change(1)

    fun decrease() = change(-1)

    private fun change(delta: Int) {
        val userSettings = settings()
        userSettings.fontSizeOffset += delta
        userSettings.prefs.edit().putInt("font_size_step", userSettings.fontSizeOffset).apply()
    }

    companion object {
        @JvmStatic
        val instance = FontSizeManager { AppContainer.peekInstance().userPreferences }
    }
}
