package app.ids

import android.content.Context

/** A one-shot flag in the preferences: when set, the next get-issues request asks the server to update the device ids. */
class ForceUpdateIdsFlag(context: Context) {
    private val prefs = context.getSharedPreferences("force_update_ids", Context.MODE_PRIVATE)

    fun isSet(): Boolean = prefs.getBoolean(KEY, false)

    fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "force_update_ids"
    }
}
