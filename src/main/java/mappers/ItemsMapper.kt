package mappers

import app.feed.rows.FeedItem
import com.google.gson.JsonArray
import feeds.DataFilter
import io.reactivex.rxjava3.functions.Function

/**
 * Reads fetched feed items the way the feed reads its own answers, with the feed's request
 * parameters; kind tells the call sites apart.
 */
class ItemsMapper(private val filter: DataFilter, val kind: Int) : Function<JsonArray, List<FeedItem>> {
    override fun apply(array: JsonArray): List<FeedItem> =
        filter.source.parseResponse(array, filter.source.requestParams).blockingGet()
}
