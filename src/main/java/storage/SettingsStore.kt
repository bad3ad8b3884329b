package storage

import android.content.Context
import app.config.UserSettings
import app.di4.AppContainer
import app.navigation.BaseRouter
import branding.HotzoneInfo

/** What the settings screens share: the context, the router they navigate with and the user's settings. */
class SettingsStore(val context: Context, val router: BaseRouter, val userSettings: UserSettings) {

    /** The hotspot the reader is in now (the publications hub titles its featured section with it). */
    fun getMirovik(): HotzoneInfo = HotzoneInfo.from(AppContainer.peekInstance().mirovikController.currentStatus)
}
