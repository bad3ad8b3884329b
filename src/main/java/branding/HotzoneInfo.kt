package branding

import app.state.StateHolder

/**
 * The hotspot (hotzone) the reader is in, as the publications hub titles its featured section:
 * the hotspot's name and the title of its area (its category).
 */
data class HotzoneInfo(val name: String?, val title: String?) {
    companion object {
        /** From the status the last get-hotspot-status answer gave. */
        @JvmStatic
        fun from(status: StateHolder): HotzoneInfo = HotzoneInfo(status.name, status.hotspotCategory)
    }
}
