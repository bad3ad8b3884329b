package com.evsanor.pressreader.android.oem.articles

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import app.obdeto.BookmarksFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.evsanor.pressreader.android.oem.tap
import stubserver.areas.AccountsArea

/** The bookmarks screen lists the articles the reader saved on the server, or says there are none. */
@RunWith(RobolectricTestRunner::class)
class BookmarksListTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() = app.stop()

    /** The bar's Bookmarks tab. */
    private fun openBookmarks(): BookmarksFragment {
        app.tab("Bookmarks")
        return (app.main.routerFragment.topFragment as FlowRouterFragment).topFragment as BookmarksFragment
    }

    @Test
    fun theSavedArticlesAreListed() {
        app.signIn()
        app.holdArticles("world", "a1" to "Rain returns", "a2" to "Floods recede", "a3" to "Sunny spells")
        // Saved as the reader's bookmark saves them (PUT v1/articles/<slug>/collections/).
        app.saved().apply { put("a2", listOf("readlater")); put("a1", listOf("readlater")) }

        val bookmarks = openBookmarks()
        app.until { (bookmarks.recyclerView?.childCount ?: 0) == 2 }
        assertEquals(listOf("Floods recede", "Rain returns"), app.rows(bookmarks.recyclerView!!).map { it.findViewById<TextView>(R.id.title).text.toString() })
        // The list is asked for under the account's user key.
        val key = AccountsArea.accounts(app.server).getValue("token-1").fields.get("userKey").asString
        assertTrue(app.server.calls.any { it.path.startsWith("users/$key/collections/") })
    }

    @Test
    fun withNothingSavedTheScreenSaysSoAndSignedOutNothingIsAsked() {
        app.holdArticles("world", "a1" to "Rain returns")
        // Signed out, the reader has no user key: the tab asks for no list.
        openBookmarks()
        app.idle()
        assertFalse(app.server.calls.any { it.path.startsWith("users/") })

        app.signIn("token-2")
        val bookmarks = openBookmarks()
        val empty = bookmarks.requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        val placeholder = bookmarks.requireView().findViewById<View>(R.id.flPlaceholderContainer)
        app.until { placeholder.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertEquals("No saved articles yet", empty.text.toString())
    }

    @Test
    fun afterTheServicesAreReadAgainTheListIsAskedUnderTheAccountsKey() {
        app.signIn("token-3")
        // The trial link, refused (no plan offers a trial), reads the app's services again from the database.
        app.started.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/premiumtrial-try")))
        val refused = app.main.getString(R.string.trial_error_eligibility_title)
        fun dialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == refused }
        app.until { dialog() != null }
        tap(dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE))
        openBookmarks()
        val key = AccountsArea.accounts(app.server).getValue("token-3").fields.get("userKey").asString
        app.until { app.server.calls.any { it.path.startsWith("users/$key/collections/") } }
        assertTrue(app.server.calls.any { it.path.startsWith("users/$key/collections/") })
    }
}
