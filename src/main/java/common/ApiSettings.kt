package common

/** Which server API the account requests use: the JSON one (new) or the XML one (old). */
object ApiSettings {
    @JvmField
    var newApi = true

    @JvmStatic
    fun useNewApi(): Boolean = newApi
}
