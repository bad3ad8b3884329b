package app.storage3

/**
 * Only the string form of userType.a is stored, not the whole object.
 */
fun updateUserType(storage: Storage, userType: oc.d_2) {
    storage.a().edit().putString("userType_key", userType.a.toString()).apply()
}
