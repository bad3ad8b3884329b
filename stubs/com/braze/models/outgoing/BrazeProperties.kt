// Stand-in for the Braze SDK's BrazeProperties: the properties of a custom event.
package com.braze.models.outgoing

class BrazeProperties {
    val properties = LinkedHashMap<String, Any?>()

    fun addProperty(key: String, value: Any?): BrazeProperties {
        properties[key] = value
        return this
    }
}
