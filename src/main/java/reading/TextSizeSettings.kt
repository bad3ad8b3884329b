package reading

import app.di4.AppContainer

/** The reader's text size: reset() returns it to the default step. */
object TextSizeSettings {
    @JvmStatic
    fun reset() {
        val settings = AppContainer.peekInstance().userPreferences
        settings.prefs.edit().putInt("font_size_step", 0).apply()
        settings.fontSizeOffset = 0
    }
}
