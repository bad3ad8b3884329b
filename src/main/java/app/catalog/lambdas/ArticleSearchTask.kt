/*
 * Runs one of two background jobs chosen by kind: kind 0 loads the catalog for a Service through
 * CatalogRegistry, and any other kind runs a local full-text search for a SearchFeedSource. The
 * search reads matching rows from the preference store's full_text_search table, resolves each row
 * to a library issue and then to an article in that issue's layout, and wraps the hits as feed
 * rows.
 */
package app.catalog.lambdas

import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import app.feed.SearchFeedSource
import app.feed.rows.ArticleFeedItem
import app.feed.rows.BannerItem
import app.feed.rows.FeedItem
import app.feed.rows.SeparatorItem
import com.evsanor.pressreader.android.core.Service
import issue.layout.Article
import issue.layout.IssueLayout
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Callable

class ArticleSearchTask(private val payload: Any, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val service = payload as Service
                CatalogRegistry.getOrCreateCatalog(service, false).load()
            }
            else -> {
                val source = payload as SearchFeedSource
                // The source is marked loaded before the query runs, so the flag is set whatever
                // the search returns.
                source.loaded = true
                val db = AppContainer.getInstance().preferenceStore
                val q = source.params!!.queryText
                // Single quotes are doubled so the query text stays inside the SQL string literal
                val sql = "SELECT issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, " +
                    "article_subtitle, article_annotation, article_text " +
                    " from full_text_search where full_text_search MATCH '" + q?.replace("'", "''") + "' LIMIT $MAX_LIMIT"
                val articles = ArrayList<Article>()
                for (row in db.queryRows(sql, MAX_LIMIT)) {
                    val articleIdStr = row["article_id"]
                    val issueIdStr = row["issue_id"]
                    // A row is skipped when its issue is not in the library, its layout cannot be
                    // loaded, or its article is not found in the layout.
                    val issue = AppContainer.getInstance().libraryManager.getItem(issueIdStr) ?: continue
                    // The layout is loaded once and kept on the issue, so later rows from the same
                    // issue reuse it.
                    if (issue.issueLayout == null) issue.issueLayout = IssueLayout.load(issue)
                    val layout = issue.issueLayout ?: continue
                    // Parsing and reprinting the id gives the UUID's standard text form for the
                    // lookup; an article_id that is not a UUID throws and ends the whole call.
                    val uuid = UUID.fromString(articleIdStr)
                    val article = layout.findArticle(uuid.toString()) ?: continue
                    articles.add(article)
                }
                val out = ArrayList<FeedItem>(articles.size)
                // An empty search still returns one SeparatorItem, while hits get a trailing
                // BannerItem, so three articles produce four items.
                if (articles.isEmpty()) {
                    out.add(SeparatorItem())
                } else {
                    for (a in articles) out.add(ArticleFeedItem(a))
                    out.add(BannerItem())
                }
                out
            }
        }
    }

    companion object { private const val MAX_LIMIT = 1000 }
}
