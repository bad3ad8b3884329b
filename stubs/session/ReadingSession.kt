// Stand-in for the reading-session tracking SDK (Marfeel Compass tracking, not served by Maven):
// keeps the user type, the tracking id and the page being read in memory.
package session

import app.tracking.Page
import app.tracking.ScaleMode

class ReadingSession {
    var scaleMode: ScaleMode? = null
        private set
    var trackingId: String? = null
        private set
    var page: Page? = null
        private set

    fun setScaleMode(mode: ScaleMode) {
        scaleMode = mode
    }

    fun setTrackingId(id: String?) {
        trackingId = id
    }

    fun openUrl(url: String) {
        page = Page(url)
    }

    fun reset() {
        page = null
    }

    companion object {
        @JvmField
        val DEFAULT = ReadingSession()
    }
}
