package com.evsanor.pressreader.android.oem

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import app.details.observers.PublicationDetailsFragment
import app.details.observers.PublicationsFragment
import app.account.Resource
import app.account.data
import app.feed.rows.ArticleFeedItem
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.covers
import com.evsanor.pressreader.android.oem.CatalogMain.Companion.texts
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.areas.FeedArea

/**
 * Searching from Home's search icon: on the Stories tab a typed query finds the server's articles,
 * the search key sends it from the other tabs, a found title shows its cover and opens over the search
 * and a search that finds nothing says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ArticleSearchTest {
    private val app = CatalogMain()

    @After
    fun tearDown() = app.stop()

    /** The search Home's search icon opens, with [query] typed in its box (its tabs show once there is one). */
    private fun search(main: Main, query: String): PublicationsFragment {
        tap(home(main).requireView().findViewById<View>(R.id.icon_search))
        val search = main.dialogRouterFragment.topFragment as PublicationsFragment
        // The search box shows as its icon: a tap on it opens the box to type in.
        tap(search.binding.searchView.findViewById(R.id.searchIcon))
        tap(search.binding.searchView.searchEditText)
        search.binding.searchView.setText(query)
        idle()
        return search
    }

    private fun tab(search: PublicationsFragment, filter: SearchPagerAdapter.ContentFilter) =
        tap(search.binding.tabs.getTabAt(search.findTabPosition(filter)!!)!!.view)

    /** The Publications tab's page in [view] (the All tab shows found titles with covers of its own). */
    private fun titlesPage(view: View): View? = view as? SearchResultsPublicationsView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { titlesPage(group.getChildAt(it)) } }

    /** The Publications tab's cover of the found [title] shows the thumbnail server's picture. */
    private fun pictured(search: PublicationsFragment, title: String) = covers(titlesPage(search.binding.viewPager)!!)
        .any { it.model?.title == title && it.isShown && it.findViewById<ImageView>(R.id.thumbnail).drawable is BitmapDrawable }

    private fun searched() = app.server.calls.filter { it.path == "v2/search" }.map { it.param("Query") }

    @Test
    fun theStoriesTabFindsTheArticlesOfTheTypedQuery() {
        @Suppress("UNCHECKED_CAST")
        val feeds = app.server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds["world"] = listOf("a1" to "Rain returns", "a2" to "Dry spell", "a3" to "More rain").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"c00120240615"}}""")) }
        }.toMutableList()
        val search = search(app.start(), "dry")
        tab(search, SearchPagerAdapter.ContentFilter.Articles)
        assertTrue(app.until { searched().lastOrNull() == "dry" })

        // A query typed on the Stories tab is searched at once.
        search.binding.searchView.setText("rain")
        val found = { (search.viewModel.searchRepository.articleResults.value as? Resource.SuccessResource)?.data?.items.orEmpty().map { (it as ArticleFeedItem).article } }
        assertTrue(app.until { found().size == 2 })
        assertEquals(listOf("Rain returns", "More rain"), found().map { it.summaryLines.toString() })
        assertTrue(app.until { texts(search.binding.viewPager).containsAll(listOf("Rain returns", "More rain")) })
        assertEquals("rain", searched().last())
    }

    @Test
    fun theSearchKeySendsTheArticleSearchFromTheTitlesTab() {
        val search = search(app.start(), "soi")
        tab(search, SearchPagerAdapter.ContentFilter.Publications)

        search.binding.searchView.setText("soir")
        assertTrue(app.until { "Le Soir" in texts(search.binding.viewPager) && pictured(search, "Le Soir") })
        // Typed on the titles tab the article search waits; the search key sends it.
        assertTrue(searched().none { it == "soir" })
        search.binding.searchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(app.until { searched().lastOrNull() == "soir" })
    }

    @Test
    fun aFoundTitleOpensOverTheSearchAndAQueryThatFindsNothingSaysSo() {
        val main = app.start()
        val search = search(main, "zzz")
        tab(search, SearchPagerAdapter.ContentFilter.Publications)
        assertTrue(app.until { "No results found for \"zzz\"" in texts(search.binding.viewPager) })
        assertTrue(covers(titlesPage(search.binding.viewPager)!!).isEmpty())

        // The found title's cover is asked of the thumbnail server and shows.
        search.binding.searchView.setText("matin")
        assertTrue(app.until { pictured(search, "Le Matin") })
        assertTrue(app.server.calls.any { it.path == "library/getimage" && it.param("cid") == "c002" })
        tap(covers(search.binding.viewPager).first { it.model?.title == "Le Matin" })
        val details = main.dialogRouterFragment.topFragment as PublicationDetailsFragment
        assertTrue(app.until { details.mastheadView?.text?.toString() == "Le Matin" })
    }
}
