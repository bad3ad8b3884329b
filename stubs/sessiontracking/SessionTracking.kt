// Stand-in for the session-tracking SDK (not served by Maven): one in-memory session manager
// with its ping time storage.
package sessiontracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One in-memory manager; isStarted turns true only when a caller sets currentSession, which
 * createSession never does.
 */
object SessionTracking {
    private val manager = SessionManager()

    @JvmStatic
    fun isStarted(): Boolean = manager.currentSession != null

    @JvmStatic
    fun sessionManager(): SessionManager = manager

    class Session(val timestamp: Long)

    class SessionManager {
        var accountId: String? = null
        var pageTechnology: Int = 0
        var currentSession: Session? = null
        val storage = Storage()

        fun createSession(): Session = Session(System.currentTimeMillis())
    }

    class Storage {
        val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        @Volatile
        var lastPingTimeStamp: Long? = null
        @Volatile
        var previousSessionPingTimeStamp: Long? = null

        suspend fun readLastPingTimeStamp(): Long? = lastPingTimeStamp

        suspend fun updatePreviousSessionPingTimeStamp(timestamp: Long) {
            previousSessionPingTimeStamp = timestamp
        }
    }
}
