package app.feed.rows

/**
 * A feed row that only carries a display title and a span size.
 */
open class TitleFeedItem(
    val title: String,
    val spanSize: Int
) : FeedItem {
    /**
     * Per-instance id; subclasses can change only the view type.
     */
    final override fun getItemId(): Long = hashCode().toLong()
    override fun getType(): Int = 1
    final override fun getToken(): String? = null
}
