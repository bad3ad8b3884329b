/*
 * Saves the previous session's last ping time under a fixed preferences key, written
 * asynchronously.
 */
package app.storage3

fun updatePreviousSessionLastPingTimeStamp(storage: LocalStorage, timestamp: Long) {
    storage.getPreferences().edit().putLong("previousSessionLastPingTimeStamp_key", timestamp).apply()
}
