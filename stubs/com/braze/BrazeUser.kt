// Stand-in for the Braze SDK's BrazeUser: the current user's id and custom attributes.
package com.braze

import java.util.concurrent.ConcurrentHashMap

class BrazeUser(val userId: String) {
    val customAttributes = ConcurrentHashMap<String, Any>()

    fun setCustomUserAttribute(key: String, value: String): Boolean {
        customAttributes[key] = value
        return true
    }
}
