package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

/**
 * A rectangle in page coordinates; doubles, so fractional coordinates survive a round trip.
 */
@JsonClass(generateAdapter = true)
data class Rect(val x: Double, val y: Double, val width: Double, val height: Double)
