/*
 * Moshi adapter storing WireValueType as its integer value and mapping integers back to enum
 * constants.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import wire.WireValueType

class WireValueTypeAdapter {

    @FromJson
    fun fromJson(value: Int): WireValueType {
        // An integer with no matching constant makes first throw NoSuchElementException.
        return WireValueType.values().first { it.value == value }
    }

    @ToJson
    fun toJson(wireValueType: WireValueType): Int {
        // Writes the enum's value property.
        return wireValueType.value
    }
}
