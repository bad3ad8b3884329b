package app.storage3

/**
 * Stored with apply(), so the write is asynchronous and any failure to persist is not reported.
 */
fun updateLastPingTimeStamp(storage: Storage, timestamp: Long) {
    storage.a().edit().putLong("lastPingTimeStamp_key", timestamp).apply()
}
