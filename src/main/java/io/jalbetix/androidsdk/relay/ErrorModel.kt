/*
 * Describes an error report: a flag, a message and a stack, all required.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorModel(
    val isError: Boolean,
    val message: String,
    val stack: String
)
