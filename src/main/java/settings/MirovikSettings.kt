package settings

/** The hotspot (Mirovik) settings. */
interface MirovikSettings {
    fun isMirovikEnabled(): Boolean

    fun refreshMirovik()

    fun updateMirovik(b: Boolean): Boolean

    fun resetMirovik()
}
