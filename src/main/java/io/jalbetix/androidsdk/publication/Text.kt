package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/** A text snippet with the words around its highlight; every key is optional in JSON. */
@JsonClass(generateAdapter = true)
data class Text(
    val before: String? = null,
    val after: String? = null,
    val highlight: String? = null
)
