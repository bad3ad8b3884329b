/*
 * Pairs a deferred image URL source with Glide's cache key.
 */
package app.brinolin

import io.reactivex.rxjava3.core.Single

data class BrinoLinLoadModel(
    val source: Single<String>,
    val objectKey: String
)
