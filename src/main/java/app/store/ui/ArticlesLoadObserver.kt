/*
 * Reacts to updates pushed by an observable source, with kind choosing what to do. Kind 0 treats
 * owner as an ArticleSearchDataSource and turns a successful article search result into the next
 * page for that source's emitter. Any other kind treats owner as an ArticleDetailsView and
 * reapplies its text styles. An owner of the wrong type fails with ClassCastException.
 */
package app.store.ui

import app.account.Resource
import app.feed.rows.FeedItem
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import lifecycle.Consumer2

class ArticlesLoadObserver(private val owner: Any, private val kind: Int) : Consumer2<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val source = owner as ArticleSearchDataSource
                @Suppress("UNCHECKED_CAST")
                val resource: Resource<ArticlesSearchResult> = value as Resource<ArticlesSearchResult>
                // Loading and error results are ignored, so the subject from loadItems stays open
                // without values.
                if (resource is Resource.SuccessResource) {
                    val items = (resource.data).items
                    val list = items ?: ArrayList<FeedItem>()

                    // Only items past startOffset are new. A startOffset beyond the list size
                    // yields no new items.
                    val loadedItems = list.subList((resource.data).startOffset.coerceAtMost(list.size), list.size)
                    // Example: startOffset 20 with a 20-item list gives an empty tail and marks
                    // the end. The emitter then gets neither a value nor completion.
                    if (loadedItems.isEmpty()) {
                        source.reachedEnd = true
                    } else {
                        // Each subject carries exactly one page and then completes.
                        source.emitter?.onNext(loadedItems)
                        source.emitter?.onComplete()
                    }
                }
            }
            else -> {
                val view = owner as ArticleDetailsView
                view.applyTextStyles()
            }
        }
    }
}
