/*
 * Holds mutable session-tracking state: ids, the current Session and Page, a screen name, a
 * pending list, and insertion-ordered label and attribute maps. createSession only builds a new
 * Session with a random UUID and the current time in seconds. It does not store that Session in
 * session or sessionId.
 */
package analytics.session

import app.storage3.LocalStorage
import app.tracking.Page
import app.tracking.Session
import app.tracking.TimeUtils
import util.MapUtils
import java.util.UUID

class SessionTracker(private val storage: LocalStorage) {
    var sessionId: String? = null
    var session: Session? = null
    var page: Page? = null
    var screenName: String? = null
    var count: Int? = null

    var pending: ArrayList<Any> = ArrayList()
    @JvmField
    var labels: LinkedHashMap<String, String> = LinkedHashMap()
    @JvmField
    var attributes: LinkedHashMap<String, String> = LinkedHashMap()

    fun createSession(): Session {
        return Session(
            id = UUID.randomUUID().toString(),
            timeStamp = TimeUtils.nowSeconds()
        )
    }

    fun getLabels(): Map<String, String> {
        return MapUtils.toStringMap(labels)
    }

    fun getAttributes(): Map<String, String> {
        return MapUtils.toStringMap(attributes)
    }
}
