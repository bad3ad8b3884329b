/*
 * Checks the two inputs of WebViewerFragment. A URL argument is loaded into its WebView, and the
 * open-external menu item starts a VIEW intent for that URL. Inline web content given without a
 * URL is loaded as data. The open() helper adds the fragment with commitNow, so its layout exists
 * when a test reads it.
 */
package app.viewer

import android.content.Intent
import android.os.Bundle
import app.newspaper.ui.IdleTimeoutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import com.evsanor.zubeteandroid.R

@RunWith(RobolectricTestRunner::class)
class WebViewerFragmentTest {

    private fun open(args: Bundle): Pair<IdleTimeoutActivity, WebViewerFragment> {
        val activity = Robolectric.buildActivity(IdleTimeoutActivity::class.java).setup().get()
        val fragment = WebViewerFragment(args)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun webPageOpensItsUrlAndHandsItToTheBrowser() {
        val (activity, fragment) = open(Bundle().apply { putString(WebViewerFragment.EXTRA_URL, "https://example.com/terms") })
        val webView = fragment.webViewerLayout!!.getWebView()
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals("https://example.com/terms", shadowOf(webView).lastLoadedUrl)

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_open_external))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/terms", browser.dataString)
    }

    @Test
    fun inlineContentIsShownWhenNoUrlIsGiven() {
        val (_, fragment) = open(Bundle().apply { putString(WebViewerFragment.EXTRA_WEB_CONTENT, "<p>Gift</p>") })
        val webView = fragment.webViewerLayout!!.getWebView()
        // With only EXTRA_WEB_CONTENT set, the content goes through loadDataWithBaseURL.
        assertEquals("<p>Gift</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
    }
}
