package app.storage3

/**
 * Only the string form of userType.value is stored, not the whole object.
 */
fun updateUserType(storage: LocalStorage, userType: app.tracking.ScaleMode) {
    storage.getPreferences().edit().putString("userType_key", userType.value.toString()).apply()
}
