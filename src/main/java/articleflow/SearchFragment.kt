package articleflow

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.feed.SearchFeedSource
import app.search2.SearchQuery
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import org.json.JSONObject

/**
 * The flow of the articles a search finds (opened from a link in an article), loaded page by
 * page from the search as the list scrolls.
 */
class SearchFragment() : FlowFragment() {

    /** The service and the query travel in the arguments, so the fragment manager can make it again. */
    constructor(service: Service?, params: SearchQuery) : this() {
        arguments = bundleOf("service" to service, "params" to params.toString())
    }

    override fun getArticleSource(): ArticleSource2 = ArticleSource2.Search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val service = args.getParcelable<Service>("service")
        val saved = JSONObject(args.getString("params") ?: "{}")
        val params = SearchQuery(null).apply { saved.keys().forEach { json.put(it, saved.get(it)) } }
        adapter = BookmarksAdapter(
            SearchFeedSource(service, params), internalListener, pageState, feedSettings,
            ArticleSource2.Search, null
        ).also {
            recyclerView?.adapter = it
            it.loadItems()
        }
    }
}
