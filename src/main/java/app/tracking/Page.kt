/*
 * A visited url that by default gets a random UUID and a start time from TimeUtils.nowSeconds.
 */
package app.tracking

import java.util.UUID

data class Page(
    val url: String,
    val pageId: String = UUID.randomUUID().toString(),
    val startTimeStamp: Long = TimeUtils.nowSeconds()
)
