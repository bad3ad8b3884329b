package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.home
import com.evsanor.pressreader.android.oem.tap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.article2.ArticleCommentsFragment
import app.article2.ArticleFragment
import app.home.HomeFragment
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import stubserver.areas.AccountsArea
import app.events.ServicePairEvent
import app.feed.CachedCollectionProvider
import on.EventBus
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.CollectionsArea
import stubserver.areas.FeedArea
import java.net.HttpURLConnection
import java.net.URL

/**
 * Main past its consent screen, its server the stand-in; what the article job tests share.
 * [prepare] runs before Main starts (e.g. the articles of the Home feed; a sign-in asked there follows once Main shows).
 */
class ArticleScreens(prepare: ArticleScreens.() -> Unit = {}) {
    val server = StubServer().start()
    lateinit var main: Main
    lateinit var started: ActivityController<Main>
    /** The sign-in [prepare] asked for, done once Main shows. */
    private var signInLater: (() -> Unit)? = null

    init {
        // The feeds the app loaded are kept in a static cache by account: none of an earlier test's.
        (CachedCollectionProvider::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        offerEmailSignIn(server)
        prepare()
        // The install's service is told of (paired) once its configuration is read: the screens wait for it.
        var paired = false
        val pairing = EventBus.instance.listen(ServicePairEvent::class.java).subscribe { paired = true }
        started = freshInstall(server)
        main = started.get()
        until { paired }
        pairing.dispose()
        idle()
        signInLater?.invoke()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles until [check] holds (network answers come on other threads), at most 10 s, as MainSteps' until. */
    fun until(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        return check()
    }

    /** The server holds these articles (id to title) in [feed], each with one paragraph of text, from [source]. */
    fun holdArticles(feed: String, vararg articles: Pair<String, String>, source: String = "Daily News") {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds.getOrPut(feed) { ArrayList() } += articles.map { (id, title) ->
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","language":"en","issue":{"id":"ab1220261214","title":"$source"},
                    "paragraphs":[{"type":"text","text":"Text of $title."}]}""")) }
        }
    }

    /**
     * The reader signs in to the server's account [token] from More (called in [prepare]: once Main
     * shows). The account's number keys the feeds the app keeps in memory: each test's is its own.
     */
    fun signIn(token: String = "token-1") {
        if (!::main.isInitialized) return run { signInLater = { signIn(token) } }
        AccountsArea.add(server, token, "reader@example.com", "secret1").fields.addProperty("AccountNumber", System.nanoTime())
        signInFromMore(main, server, token, "reader@example.com")
    }

    /** The collections the server holds each article (by slug) in for the account of [token]. */
    fun saved(token: String = "token-1") = CollectionsArea.memberships(server, AccountsArea.accounts(server).getValue(token).fields.get("userKey").asString)

    /** Another reader (account 8) comments on [articleId] through the server's API, with the media [attachments] (a JSON array) when given. */
    fun otherReaderComments(articleId: String, text: String, attachments: String? = null) {
        AccountsArea.add(server, "token-2", "ann@example.com", "secret2").fields.addProperty("AccountNumber", 8)
        call("token-2", "articlecomments/PostComment", """{"article_id":"$articleId","text":"$text"${attachments?.let { ",\"Attachments\":$it" } ?: ""}}""")
    }

    /** The account of [token] calls the server's [path] (a POST of [body] when one is given); its answer. */
    fun call(token: String, path: String, body: String? = null): String {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) { connection.requestMethod = "POST"; connection.doOutput = true; connection.outputStream.use { it.write(body.toByteArray()) } }
        assertEquals(HttpURLConnection.HTTP_OK, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    /** Opens the feed section [feed] by route, in the flow router of an article's details, once its rows show. */
    fun openSection(feed: String): HomeFeedFragment {
        val routes = main.navigationController
        routes.openArticleDetails(main.routerFragment, Article().apply { articleId = "start" })
        idle()
        val flow = main.routerFragment.topFragment as ArticleCommentsFragment
        routes.openSection(flow, HomeFeedSection(feed))
        idle()
        val section = flow.topFragment as HomeFeedFragment
        until { (section.recyclerView?.childCount ?: 0) > 0 }
        return section
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** Taps the row of [section] titled [title] and returns the reader it opens, once that shows the article. */
    fun openArticle(section: HomeFeedFragment, title: String): ArticleFragment = openArticle(section.recyclerView!!, title)

    /** Taps the Home tab's row titled [title] (Home lists the "latest-news" feed) and returns the reader it opens. */
    fun openFromHome(title: String): ArticleFragment {
        val list = home(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The reader scrolls down the list, row by row, until the article's row shows.
        var next = 0
        until {
            rows(list).any { it.findViewById<TextView>(R.id.title)?.text?.toString() == title } ||
                false.also { list.adapter?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(next++ % it) } }
        }
        return openArticle(list, title)
    }

    /** Taps the bar's tab labelled [label]. */
    fun tab(label: String) {
        val bar = main.navigationBar
        tap((0 until bar.childCount).map { bar.getChildAt(it) }.single { label in texts(it) }.findViewById(R.id.root_view))
    }

    /** Taps the reader's more tool, then its menu's entry titled [title]. */
    fun moreMenu(reader: ArticleFragment, title: String) {
        tap(reader.contentBinding.articleTools.findViewById(R.id.tools_more_icon))
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        tap((0 until menu.childCount).map { menu.getChildAt(it) }.first { title in texts(it) })
    }

    private fun openArticle(list: RecyclerView, title: String): ArticleFragment {
        tap(rows(list).first { it.findViewById<TextView>(R.id.title)?.text?.toString() == title })
        until { main.routerFragment.topFragment is ArticleFragment }
        val reader = main.routerFragment.topFragment as ArticleFragment
        until { title in texts(reader.view) }
        return reader
    }

    /** The first fragment of [type] shown anywhere in Main. */
    fun <T : Fragment> find(type: Class<T>, fm: FragmentManager = main.supportFragmentManager): T? =
        fm.fragments.firstNotNullOfOrNull { fragment -> if (type.isInstance(fragment)) type.cast(fragment) else if (fragment.isAdded) find(type, fragment.childFragmentManager) else null }

    /** Closes this test's Main (its screens would otherwise react to the next test's sign-in and reload) and the server. */
    fun stop() {
        started.pause().stop().destroy()
        server.stop()
    }

    companion object {
        /** The texts a view shows, in order. */
        fun texts(view: View?): List<String> = when {
            view == null || view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
