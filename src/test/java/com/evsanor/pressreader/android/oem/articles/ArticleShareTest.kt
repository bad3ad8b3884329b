/*
 * Each test builds its own ArticleScreens, places articles on that server, opens one in the reader
 * and touches the share tool. The share intent is then read back from Robolectric's record of
 * started activities. An article share is a chooser wrapping an intent whose text ends with the
 * title, a blank line and the server's URL plus "a/" and the id. A comment shared from the popup
 * instead carries the comment's text and the link the server gives for it. A reader who is not
 * signed in is sent to sign-in, and the server is asked for no link.
 */
package com.evsanor.pressreader.android.oem.articles

import android.content.Intent
import android.view.View
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.touch
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import authorization.AuthorizationFragment
import app.newspaper.ui.ServiceLocator
import app.popup.PopupDialog
import stubserver.StubServer

/** The reader's share tool asks the server for the article's link and hands it to the share sheet. */
@RunWith(RobolectricTestRunner::class)
class ArticleShareTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh Main and server from
     * this constructor.
     */
    private val app = ArticleScreens()

    /**
     * Without stopping, this test's Main and server would outlive it while the next test starts
     * its own.
     */
    @After
    fun tearDown() = app.stop()

    @Test
    fun eachArticleIsSharedWithItsTitleAndLink() {
        // Sign-in comes first; the last test shows that a signed-out reader gets no share at all.
        app.signIn()
        app.holdArticles("topnews", "a1" to "Rain returns", "a2" to "Floods recede")
        val reader = app.openArticle(app.openSection("topnews"), "Rain returns")
        val share = reader.contentBinding.articleTools.findViewById<View>(R.id.tools_share_icon)

        // On the first pass a1 is already shown, so nothing moves; on the second the next button
        // brings a2, and the loop waits until its title shows.
        for ((id, title) in listOf("a1" to "Rain returns", "a2" to "Floods recede")) {
            if (reader.viewModel.article.articleId != id) {
                touch(reader.contentBinding.bNext)
                app.until { title in texts(reader.view) }
            }
            touch(share)
            var started: Intent? = null
            // Robolectric hands each started intent out once, so it is kept in started rather than
            // asked for again.
            app.until { shadowOf(app.main).nextStartedActivity?.also { started = it } != null }
            // The chooser carries the real share intent in EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, started!!.action)
            val sent = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(title, sent.getStringExtra(Intent.EXTRA_SUBJECT))
            // For a2 the text must end with "Floods recede", a blank line, then the server URL
            // followed by "a/a2"; endsWith allows text before that.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("$title\n\n${app.server.url}a/$id"))
        }
    }

    @Test
    fun anArticleWithoutATitleOpensAndIsShared() {
        app.signIn()
        app.holdArticles("topnews", "a1" to "Rain returns")
        // The second article goes to the feed through the server's own API, with no title field;
        // call fails the test unless the answer is HTTP 200.
        app.call("token-1", "feeds/topnews", """[{"Id":"a2","Type":1,"Data":{"id":"a2","language":"en",
            "issue":{"id":"ab1220261214","title":"Daily News"},"paragraphs":[{"type":"text","text":"Text with no title."}]}}]""")
        // The row of the untitled article is headed by its id.
        val reader = app.openArticle(app.openSection("topnews"), "a2")
        // The untitled article's paragraph still renders.
        assertTrue("Text with no title." in texts(reader.view))

        touch(reader.contentBinding.articleTools.findViewById(R.id.tools_share_icon))
        var started: Intent? = null
        app.until { shadowOf(app.main).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, started?.action)
        // With no title, only the link at the end of the text is checked.
        assertTrue(started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("${app.server.url}a/a2"))
    }

    @Test
    fun aCommentSharedFromThePopupSendsTheCommentsTextAndLink() {
        app.signIn()
        // The route builds the comment's link from its postId, so postId p7 gives the server URL
        // followed by "c/p7".
        app.server.route("GET", "articlecomments/GetCommentLink") { call, _ -> StubServer.json("""{"Link":"${app.server.url}c/${call.param("postId")}"}""") }
        // The dialog is built on this Main and is never shown; the test calls its JsBridge
        // directly.
        val popup = PopupDialog(app.main, null, ServiceLocator.getService())
        // The popup's page shares a comment as the article and the comment object it belongs to.
        popup.JsBridge().share("comment", """{"article":{"ArticleId":"a1"},"comment":{"commentKey":"p7","text":"Heavy rain here too."}}""")
        var started: Intent? = null
        app.until { shadowOf(app.main).nextStartedActivity?.also { started = it } != null }
        // The popup's subscriptions are ended once the chooser has started, so they do not run on
        // after the test.
        popup.disposables.dispose()
        // Here the whole text is compared: the comment's text, a blank line, then its link, with
        // nothing before.
        assertEquals("Heavy rain here too.\n\n${app.server.url}c/p7", started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aReaderWhoIsNotSignedInIsAskedToSignInAndNothingIsShared() {
        // No signIn here, so the reader is signed out.
        app.holdArticles("topnews", "a1" to "Rain returns")
        val reader = app.openArticle(app.openSection("topnews"), "Rain returns")

        tap(reader.contentBinding.articleTools.findViewById(R.id.tools_share_icon))
        // Checked at once, with no wait: the tap itself puts AuthorizationFragment on top of the
        // dialog router.
        assertTrue(app.main.dialogRouterFragment.topFragment is AuthorizationFragment)
        // No request for the article's direct link reached the server.
        assertFalse(app.server.calls.any { it.path.endsWith("/directlink/") })
    }
}
