package modules

import app.di4.AppContainer

/** The app's start, run by App once every tracker is registered. */
object AppModule {
    /** Tells every registered tracker that the app has started. */
    @JvmStatic
    fun start() {
        AppContainer.getInstance().analytics.onAppStart()
    }
}
