/*
 * Saves the last ping time under a fixed preferences key; apply() writes it asynchronously.
 */
package app.storage3

fun updateLastPingTimeStamp(storage: LocalStorage, timestamp: Long) {
    storage.getPreferences().edit().putLong("lastPingTimeStamp_key", timestamp).apply()
}
