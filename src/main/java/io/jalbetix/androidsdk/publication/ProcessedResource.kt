/*
 * Holds a resource's href together with its text length.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class ProcessedResource(
  val href: String,
  val textLength: Int
)
