package app.feed

import api.FeedRequests
import app.feed.rows.FeedItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The articles of one home feed section (a category, or an interest for a tag section), read from
 * the named feed of the section's id and paged forward by token. The state is kept between
 * screens (by section id), so [pageOffset] and [endReached] let a reopened screen continue where
 * it stopped.
 */
class FeedSectionState(
    service: Service?,
    var homeFeedSection: HomeFeedSection,
    val category: String
) : FeedSource(service) {

    private val requests = FeedRequests()

    /** The token of the next page; "" for the first. */
    var token = ""

    /** How many articles the pages read so far held. */
    @JvmField var pageOffset = 0

    /** The last page was read. */
    @JvmField var endReached = false

    override val loaded: Boolean
        get() = endReached

    override val sourceId: String
        get() = homeFeedSection.id ?: category

    /** A tag section (type 6) is a followed interest. */
    fun isInterest(): Boolean = homeFeedSection.type == TYPE_INTEREST

    /** The interest (tag) id of a tag section; null for other sections. */
    val interestId: String?
        get() = if (isInterest()) homeFeedSection.number?.toString() else null

    val subtitle: String?
        get() = homeFeedSection.subtitle

    override fun reset() {
        token = ""
        pageOffset = 0
        endReached = false
        clearAll()
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        val service = service ?: return Observable.error(IOException("No service for section $sourceId"))
        return requests.getFeed(service, sourceId, token)
            .observeOn(Schedulers.computation())
            .flatMapObservable { element ->
                val page = element.asJsonObject
                val articles = page.get("Articles")
                if (articles == null || !articles.isJsonArray) {
                    Observable.error(IOException("Something went wrong"))
                } else {
                    val next = page.get("Token")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    token = next
                    pageOffset += articles.asJsonArray.size()
                    // An empty page or one without a next token ends the section.
                    if (articles.asJsonArray.size() == 0 || next.isEmpty()) endReached = true
                    if (articles.asJsonArray.size() == 0) Observable.just(emptyList())
                    else parseArray(articles.asJsonArray).toObservable()
                }
            }
    }

    companion object {
        const val TYPE_INTEREST = 6
    }
}
