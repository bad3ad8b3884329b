// Stand-in for the Spoor analytics SDK (not served by Maven): holds the ids that page view events
// carry and the HTTP client and JSON mapper the app sends them with.
package spoor

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.UUID

class Spoor private constructor(context: Context) {
    private var id: String? = null
    private var ref: String? = null

    val spoorId: String? get() = id
    val refNumber: String? get() = ref
    val deviceId: String = context.getSharedPreferences("spoor", Context.MODE_PRIVATE).let { prefs ->
        prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }
    val gson = Gson()
    val client = OkHttpClient()

    fun setSpoorId(spoorId: String) {
        id = spoorId
    }

    fun setRefNumber(refNumber: String?) {
        ref = refNumber
    }

    companion object {
        @JvmStatic
        var instance: Spoor? = null
            private set

        @JvmStatic
        fun init(context: Context): Spoor = instance ?: Spoor(context.applicationContext).also { instance = it }
    }
}
