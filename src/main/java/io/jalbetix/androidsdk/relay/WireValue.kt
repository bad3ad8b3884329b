/*
 * Carries an untyped value tagged with a WireValueType; type and value have no defaults.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass
import wire.WireValueType

@JsonClass(generateAdapter = true)
data class WireValue(
    val id: String? = null,
    val type: WireValueType,
    val value: Any?,
    val name: String? = null
)
