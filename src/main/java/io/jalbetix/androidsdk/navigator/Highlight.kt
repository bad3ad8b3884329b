/*
 * Pairs a highlight id with its list of Rect values for Moshi serialization.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlight(val id: String, val rects: List<Rect>)
