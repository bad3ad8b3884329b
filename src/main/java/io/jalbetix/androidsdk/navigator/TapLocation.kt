/*
 * Holds a tap position as x and y coordinates in doubles.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TapLocation(
    val x: Double,
    val y: Double
)
