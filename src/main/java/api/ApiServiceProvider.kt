package api

import android.content.SharedPreferences

/** The server path of the app's API and the preferences it was set up with; one per process. */
class ApiServiceProvider(val serverPath: String, val preferences: SharedPreferences) {
    companion object {
        @JvmStatic
        var instance: ApiServiceProvider? = null
    }
}
