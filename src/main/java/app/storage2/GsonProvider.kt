package app.storage2

import com.google.gson.Gson

/** The one Gson the library items serialise their extra data with. */
object GsonProvider {
    @JvmField
    val gson = Gson()
}
