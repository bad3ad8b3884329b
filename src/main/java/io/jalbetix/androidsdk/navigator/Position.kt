/*
 * Holds four integers, y, height, x and width, used by PageLabelInfo.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Position(
    val y: Int,
    val height: Int,
    val x: Int,
    val width: Int
)
