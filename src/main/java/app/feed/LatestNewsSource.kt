package app.feed

import api.FeedRequests
import com.evsanor.pressreader.android.core.Service
import app.feed.rows.BannerItem
import app.feed.rows.FeedItem

class LatestNewsSource(service: Service?) : FeedSource(service) {

    val requestGate = FeedRequests()
    var token = ""
    override var loaded = false

    /**
     * Shares the "bookmarks" id with UserCollectionSource, so both send the same source id when
     * article details are requested.
     */
    override val sourceId: String
        get() = "bookmarks"

    override fun reset() {
        loaded = false
        token = ""
    }

    /**
     * Each call pages from the current token; reset clears it so the next load starts from the
     * first page.
     */
    override fun loadItems(): fq.p_2<List<FeedItem>> {
        val response = requestGate.getFeed(
            service!!,
            "latest-news",
            token
        ).x().t(
            br.a_2.b
        )
        return qq.b_2(
            response,
            LowerItemsPageMapper(this)
        )
    }

    companion object {
        @JvmStatic
        fun placeholder(source: LatestNewsSource): fq.p_2<List<FeedItem>> {
            source.loaded = true
            val items = mutableListOf<FeedItem>()
            items.add(BannerItem())
            return fq.p_2.m(items)
        }
    }

}
