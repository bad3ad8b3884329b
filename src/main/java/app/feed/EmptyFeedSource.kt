package app.feed

import com.evsanor.pressreader.android.core.Service
import app.feed.rows.FeedItem

/**
 * Always loaded and always yields an empty list, so paging stops right away.
 */
class EmptyFeedSource(service: Service?) : FeedSource(service) {

    override val sourceId: String
        get() = ""
    override val loaded: Boolean
        get() = true

    override fun reset() {

    }

    override fun loadItems(): fq.p_2<List<FeedItem>> {
        return fq.p_2.m(
            mutableListOf()
        )
    }
}
