package app.cache

import app.dq.DqRequest
import app.dq.DqResponse
import java.util.concurrent.ConcurrentHashMap

/** Profile answers kept until they expire, keyed by the request that got them. */
class ProfileCacheDataSource {
    val entries: MutableMap<String, CacheEntry> = ConcurrentHashMap()

    /** The same service, command and body give the same key. */
    fun keyFor(request: DqRequest): String =
        "${request.activation?.serviceName}|${request.requestType}|${request.requestBody}"

    /** An answer and the time (ms) it expires at; 0 or less never expires. */
    class CacheEntry(val response: DqResponse, val expiry: Long)
}
