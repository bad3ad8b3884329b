package app.config

import android.content.Context
import android.content.SharedPreferences

/** The shared preferences the online services keep their settings in. */
class PreferencesStore(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("preferences_store", Context.MODE_PRIVATE)
}
