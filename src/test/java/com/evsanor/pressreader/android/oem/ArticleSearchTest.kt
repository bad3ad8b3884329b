package com.evsanor.pressreader.android.oem

import android.view.MotionEvent
import android.view.View
import app.home.HomeFragment
import app.details.observers.PublicationsFragment
import app.details.observers.PublicationsFragment2
import app.account.Resource
import app.account.data
import app.feed.rows.ArticleFeedItem
import app.search.SearchFragment
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.FeedArea

/** Searching from the catalog: the hub's search box finds the server's articles; a title search that finds nothing says so. */
@RunWith(RobolectricTestRunner::class)
class ArticleSearchTest {
    private val app = CatalogMain()

    @After
    fun tearDown() {
        app.config.isHomeFeedEnabled = false
        app.config.settings.searchEnabled = false
        app.config.search.isEnabled = false
        app.stop()
    }

    @Test
    fun theCatalogsSearchBoxFindsTheArticlesOfTheQuery() {
        @Suppress("UNCHECKED_CAST")
        val feeds = app.server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds["world"] = listOf("a1" to "Rain returns", "a2" to "Dry spell", "a3" to "More rain").map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","issue":{"id":"c00120240615"}}""")) }
        }.toMutableList()
        val main = app.start()
        app.config.isHomeFeedEnabled = true
        main.navigationController.openLocalStore(main.routerFragment)
        app.idle()
        val hub = main.routerFragment.topFragment!!.childFragmentManager.fragments.single { it is PublicationsFragment2 } as PublicationsFragment2
        val box = hub.toolbar!!.findViewById<SearchView>(R.id.search).searchEditText
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        app.idle()

        val search = main.routerFragment.topFragment as PublicationsFragment
        search.binding.searchView.setText("rain")
        search.binding.tabs.getTabAt(search.findTabPosition(SearchPagerAdapter.ContentFilter.Articles)!!)!!.select()
        val found = { (search.viewModel.searchRepository.articleResults.value as? Resource.SuccessResource)?.data?.items.orEmpty().map { (it as ArticleFeedItem).article } }
        assertTrue(app.until { found().size == 2 })
        assertEquals(listOf("Rain returns", "More rain"), found().map { it.summaryLines.toString() })
        assertTrue(CatalogMain.texts(search.binding.viewPager).containsAll(listOf("Rain returns", "More rain")))
        assertEquals("rain", app.server.calls.last { it.path == "v2/search" }.param("Query"))

    }

    @Test
    fun theCatalogsSearchBoxFindsTitlesAndSaysWhenItFindsNone() {
        app.loadCatalog()
        val main = app.start()
        app.config.isHomeFeedEnabled = true
        main.navigationController.openLocalStore(main.routerFragment)
        app.idle()
        val hub = main.routerFragment.topFragment!!.childFragmentManager.fragments.single { it is PublicationsFragment2 } as PublicationsFragment2
        hub.toolbar!!.findViewById<SearchView>(R.id.search).searchEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        app.idle()

        val search = main.routerFragment.topFragment as PublicationsFragment
        search.binding.tabs.getTabAt(search.findTabPosition(SearchPagerAdapter.ContentFilter.Publications)!!)!!.select()
        search.binding.searchView.setText("weekly")
        assertTrue(app.until { "Weekly Two" in CatalogMain.texts(search.binding.viewPager) })
        search.binding.searchView.setText("zzz")
        assertTrue(app.until { "No results found for \"zzz\"" in CatalogMain.texts(search.binding.viewPager) })
    }

    @Test
    fun theHomeSearchFindsTitlesAndSaysWhenItFindsNone() {
        app.config.settings.searchEnabled = true
        app.config.search.isEnabled = true
        app.loadCatalog()
        val main = app.start()
        (main.routerFragment.topFragment as HomeFragment).requireView().findViewById<View>(R.id.icon_search).performClick()
        app.idle()
        val search = main.dialogRouterFragment.topFragment as SearchFragment
        search.binding.searchSearch.setText("weekly")
        app.until { "Weekly Two" in CatalogMain.texts(search.binding.searchPublicationsView) }

        search.binding.searchSearch.setText("zzz")
        assertTrue(app.until { CatalogMain.texts(search.binding.searchLoadingStatusView) == listOf("No titles found for \"zzz\"") })
    }
}
