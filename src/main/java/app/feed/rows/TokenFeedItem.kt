package app.feed.rows

import app.article.SessionData

class TokenFeedItem(
    val data: SessionData,
    private val token: String
) : FeedItem {
    /**
     * Id comes from the session data id, so rows for the same session share it.
     */
    override fun getItemId(): Long = data.id.hashCode().toLong()

    override fun getType(): Int = 7

    /** The card's title once set (the gift's congratulation); until then the gift key shows. */
    var title: String? = null

    override fun getToken(): String {
        return token
    }
}
