package articleflow

import android.os.Bundle
import android.view.View
import app.feed.SearchFeedSource
import app.search2.SearchQuery
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * The flow of the articles a search finds (opened from a link in an article), loaded page by
 * page from the search as the list scrolls.
 */
class SearchFragment(private val service: Service?, private val params: SearchQuery) : FlowFragment() {

    override fun getArticleSource(): ArticleSource2 = ArticleSource2.Search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = BookmarksAdapter(
            SearchFeedSource(service, params), internalListener, pageState, feedSettings,
            ArticleSource2.Search, null
        ).also {
            recyclerView?.adapter = it
            it.loadItems()
        }
    }
}
