// Stand-in for the Braze SDK's BrazeUser: the current user's id, name, email and custom attributes.
package com.braze

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps a user's names, email and custom attributes in memory; every setter stores its value and
 * returns true, unlike Braze, which checks input and can return false.
 */
class BrazeUser(val userId: String) {
    val customAttributes = ConcurrentHashMap<String, Any>()

    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    var email: String? = null
        private set

    fun setFirstName(value: String?): Boolean {
        firstName = value
        return true
    }

    fun setLastName(value: String?): Boolean {
        lastName = value
        return true
    }

    fun setEmail(value: String?): Boolean {
        email = value
        return true
    }

    fun setCustomUserAttribute(key: String, value: String): Boolean {
        customAttributes[key] = value
        return true
    }
}
