/*
 * Describes a text selection: its content, rectangles, start and end locators, and highlight
 * strings.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
class SelectionInfo(
    val content: String,
    val rects: List<Rect>,
    val start: Locator,
    val end: Locator,
    val highlights: List<String>
)
