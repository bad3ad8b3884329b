/*
 * Holds two optional gesture thresholds, both null by default, for Moshi serialization.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GestureParameters(
    val swipeVelocityThreshold: Double? = null,
    val panPageTurnThreshold: Double? = null
)
