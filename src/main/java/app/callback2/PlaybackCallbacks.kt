package app.callback2

/**
 * The playback callback an embedding screen may register to take over radio playback; the radio
 * screen itself works only while none is registered.
 */
object PlaybackCallbacks {
    @Volatile
    private var callback: Any? = null

    @JvmStatic
    fun register(callback: Any?) {
        this.callback = callback
    }

    @JvmStatic
    fun current(): Any? = callback
}
