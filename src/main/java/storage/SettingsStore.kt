package storage

import android.content.Context
import app.config.UserSettings
import app.navigation.BaseRouter

/** What the settings screens share: the context, the router they navigate with and the user's settings. */
class SettingsStore(val context: Context, val router: BaseRouter, val userSettings: UserSettings)
