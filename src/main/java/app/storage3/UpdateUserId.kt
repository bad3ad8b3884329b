/*
 * Saves the user id under a fixed preferences key; a null id removes that key.
 */
package app.storage3

fun updateUserId(storage: LocalStorage, userId: String?) {
    storage.getPreferences().edit().putString("registeredUserId_key", userId).apply()
}
