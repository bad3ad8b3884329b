package app.settings.allviewmodel

import android.content.Context
import android.os.Bundle
import app.config.UserSettings
import app.navigation.DeviceManagementRoute
import app.viewer.BaseFragment2

/** What the settings' debug command dialog acts on: debug switches in the user settings, a router and a context. */
class DebugCommandHelper(val context: Context, val settings: Settings, val router: Router) {

    class Settings(private val userSettings: UserSettings) {
        /** The rate-the-app prompt is offered on every occasion. */
        fun enableDebugRate() = userSettings.prefs.edit().putBoolean("debug_rate", true).apply()

        /** Switches the screen lock (a missing key counts as on). */
        fun lockScreen() =
            userSettings.prefs.edit().putBoolean("screen_lock", !userSettings.prefs.getBoolean("screen_lock", true)).apply()

        /** "reset" drops the override, any other text becomes the subscription country. */
        fun setSubscriptionCountry(country: String) {
            if ("reset" == country) {
                userSettings.prefs.edit().remove("subscription_country").apply()
            } else {
                userSettings.prefs.edit().putString("subscription_country", country).apply()
            }
        }

        fun setValue(key: String, value: String) = userSettings.prefs.edit().putString(key, value).apply()
    }

    /** Opens screens on top of the settings fragment. */
    class Router(private val fragment: BaseFragment2) {
        fun navigate(route: DeviceManagementRoute, args: Bundle?, hideRegistration: Boolean) {
            route.open(fragment.pageController, fragment.routerFragment, args, hideRegistration)
        }
    }
}
