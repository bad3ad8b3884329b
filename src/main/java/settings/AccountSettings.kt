package settings

import android.content.Context
import com.google.gson.JsonObject

/** The signed-in user's account settings, as the last user-info load gave them. */
object AccountSettings {
    private const val PREFS = "account_settings"

    /** Keeps settings (JSON) for later starts; null clears them. */
    @JvmStatic
    fun store(context: Context, settings: JsonObject?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("settings", settings?.toString()).apply()
    }
}
