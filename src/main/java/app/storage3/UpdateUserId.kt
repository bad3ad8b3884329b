package app.storage3

/**
 * A null userId is passed straight to putString, which removes the stored key.
 */
fun updateUserId(storage: Storage, userId: String?) {
    storage.a().edit().putString("registeredUserId_key", userId).apply()
}
