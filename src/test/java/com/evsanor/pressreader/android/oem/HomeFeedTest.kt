package com.evsanor.pressreader.android.oem

import android.view.View
import android.widget.TextView
import app.article2.ArticleFragment
import androidx.recyclerview.widget.RecyclerView
import app.feed.CachedCollectionProvider
import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import app.feed.rows.ArticleItem
import app.feed.rows.BannerItem
import app.seltanix.collections.BookmarksAdapter
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.CatalogArea
import stubserver.areas.FeedArea

/** The Home tab, the start screen: it loads the latest news feed the server holds and lists it below its bar. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private val server = StubServer().start()

    @Before
    fun setUp() {
        // A fresh install's process holds no feed rows cached (by account) in an earlier test's.
        CachedCollectionProvider::class.java.getDeclaredField("cache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @After
    fun tearDown() = server.stop()

    /** A fresh install's Main past the consent, its Home list once it holds a row of the feed's kind. */
    private fun homeList(ready: (BookmarksAdapter) -> Boolean): RecyclerView {
        val main = freshInstall(server).get()
        val list = home(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        until { ready(list.adapter as BookmarksAdapter) }
        return list
    }

    @Test
    fun homeListsTheTwoArticlesOfTheLatestNewsFeed() {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds["latest-news"] = listOf("n1" to "Rain returns", "n2" to "Bridge reopens").map { (id, title) ->
            JsonParser.parseString("""{"Id":"$id","Type":1,"Data":{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}}""").asJsonObject
        }.toMutableList()

        val list = homeList { adapter -> adapter.items.count { it.item is ArticleFeedItem } == 2 }
        val adapter = list.adapter as BookmarksAdapter
        val articles = adapter.items.map { it.item }.filterIsInstance<ArticleFeedItem>()

        assertEquals(listOf("n1", "n2"), articles.map { it.article.articleId })
        assertTrue(server.calls.any { it.path == "feeds/latest-news" })
        // The list fills the screen below the bar, and the article rows are laid out in it.
        assertTrue(list.height > list.rootView.height / 2)
        assertTrue(list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.item is ArticleFeedItem }) != null)

        // Each article's row shows its title at a real height, and a finger on the first opens it.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.title) != null }
        val titled = rows.associateBy { it.findViewById<TextView>(R.id.title).text.toString() }
        assertTrue(titled.keys.containsAll(listOf("Rain returns", "Bridge reopens")))
        assertTrue(titled.getValue("Bridge reopens").height in 1 until list.height)
        touch(titled.getValue("Rain returns"))
        val main = list.context as? Main ?: (list.rootView.context as Main)
        until { main.routerFragment.topFragment is ArticleFragment }
        assertEquals("n1", (main.routerFragment.topFragment as ArticleFragment).viewModel.article.articleId)
    }

    @Test
    fun storiesWhoseSectionOrVoteComeAsNullAreListedToo() {
        // The server sends a field it has no value for as null: one story's section, another's vote.
        @Suppress("UNCHECKED_CAST")
        (server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>)["latest-news"] = listOf(
            """{"Id":"n1","Type":1,"section":null,"Data":{"id":"n1","title":"Rain returns","issue":{"id":"ab1220261214"}}}""",
            """{"Id":"n2","Type":1,"contextMeta":{"vote":null},"Data":{"id":"n2","title":"Bridge reopens","issue":{"id":"ab1220261214"}}}"""
        ).map { JsonParser.parseString(it).asJsonObject }.toMutableList()

        val list = homeList { adapter -> adapter.items.count { it.item is ArticleFeedItem } == 2 }
        val articles = (list.adapter as BookmarksAdapter).items.map { it.item }.filterIsInstance<ArticleFeedItem>()
        assertEquals(listOf("n1", "n2"), articles.map { it.article.articleId })
    }

    @Test
    fun aSignedOutReaderSignsInFromARestrictedStorysPromptAndThenReadsItsText() {
        // Home's stories are restricted (flags.restrictedArticles): their text shows to a signed-in reader.
        offerEmailSignIn(server)
        AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
        @Suppress("UNCHECKED_CAST")
        (server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>)["latest-news"] = listOf("n0" to "Sun sets", "n1" to "Rain returns", "n2" to "Snow falls").map { (id, title) -> JsonParser.parseString(
            """{"Id":"$id","Type":1,"Data":{"id":"$id","title":"$title","issue":{"id":"ab1220261214"},"paragraphs":[{"type":"text","text":"$title: the text."}]}}""").asJsonObject }.toMutableList()
        val list = homeList { adapter -> adapter.items.count { it.item is ArticleFeedItem } == 3 }
        val main = list.context as? Main ?: (list.rootView.context as Main)
        touch((0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title) }.first { it?.text == "Sun sets" })
        until { (main.routerFragment.topFragment as? ArticleFragment)?.view?.let { "Sun sets" in texts(it) } == true }
        val fragment = main.routerFragment.topFragment as ArticleFragment
        // The story that shows: the reader's page at its place (its neighbours may be laid out beside it).
        fun page(): View = checkNotNull(fragment.detailsView)
        fun prompt() = ArrayList<View>().also { page().findViewsWithText(it, main.getString(R.string.sign_in), View.FIND_VIEWS_WITH_TEXT) }.singleOrNull { it.isShown }
        // A finger on the reader's next arrow shows the next story, which the reader signs in from.
        touch(fragment.contentBinding.bNext)
        until { fragment.detailsView?.article?.title == "Rain returns" }
        // Signed out, the story shows its title and, instead of its text, a sign-in prompt.
        assertFalse("Rain returns: the text." in texts(page()))
        touch(checkNotNull(prompt()) { "no sign-in prompt shows: ${texts(page())}" })
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        online(main)
        // A wrong password signs nobody in: the server refuses it and the story keeps its prompt.
        fillSignIn(main.dialogRouterFragment.topFragment!!.requireView(), "reader@example.com", "wrong")
        until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.error_response_200) } }
        assertTrue(prompt() != null && "Rain returns: the text." !in texts(page()))
        fillSignIn(main.dialogRouterFragment.topFragment!!.requireView(), "reader@example.com", "secret1")
        signedIn(main)
        // Back on the story, signed in: its text shows and the prompt is gone.
        until { "Rain returns: the text." in texts(page()) }
        assertTrue(texts(page()).toString(), "Rain returns: the text." in texts(page()))
        assertEquals(null, prompt())
        // Its neighbours, previous and next (both laid out before the sign-in), show their text too, with no prompt.
        for ((arrow, title) in listOf(fragment.contentBinding.bPrevious to "Sun sets", fragment.contentBinding.bNext to "Rain returns", fragment.contentBinding.bNext to "Snow falls")) {
            touch(arrow)
            until { fragment.detailsView?.article?.title == title }
            assertTrue(texts(page()).toString(), "$title: the text." in texts(page()))
            assertEquals(null, prompt())
        }
    }

    @Test
    fun aPageSetRowIsLabelledWithItsIssueTitleAndDate() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "ab12", "Daily News", "daily-news", issueDates = listOf("2026-12-14")))
        @Suppress("UNCHECKED_CAST")
        (server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>)["latest-news"] = mutableListOf(JsonParser.parseString(
            """{"Id":"ps1","Type":18,"Token":"ctx-1","Data":{"id":"ps1","issue":"ab1220261214","date":"2026-12-14","pages":[1]}}""").asJsonObject)
        val main = freshInstall(server).get()
        until { AppContainer.getInstance().networkClient.findNewspaper(null, "ab12") != null }
        val list = home(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        until { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.issue_date) != null } }

        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.issue_date) != null }
        assertTrue((list.adapter as BookmarksAdapter).items.any { it.item is ArticleItem })
        assertEquals("Daily News, 2026-12-14", row.findViewById<TextView>(R.id.issue).text.toString())
    }

    @Test
    fun anEmptyFeedEndsWithItsPlaceholderRow() {
        val list = homeList { adapter -> adapter.items.any { it.item is BannerItem } }

        val items = (list.adapter as BookmarksAdapter).items.map { it.item }
        assertTrue(items.none { it is ArticleFeedItem })
        assertTrue(items.last() is BannerItem)
    }
}
