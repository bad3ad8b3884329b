package featured

import app.config.UserSettings
import app.di4.AppContainer

/** The app's services, for views that have no container at hand. */
class ServiceLocator private constructor(private val container: AppContainer) {
    /** The reader's settings: text size and the like. */
    fun getReadingSettings(): UserSettings = container.userPreferences

    companion object {
        @JvmStatic
        fun getInstance(): ServiceLocator = ServiceLocator(AppContainer.peekInstance())
    }
}
