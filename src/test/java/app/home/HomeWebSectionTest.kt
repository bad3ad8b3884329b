package app.home

import ads.AdPosition
import ads.Placement
import app.ui.PageName
import com.evsanor.pressreader.android.oem.home
import android.content.Intent
import android.view.View
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import com.evsanor.pressreader.android.oem.idle
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.AdsArea
import stubserver.areas.WebContentArea

/**
 * Home's web section shows the page the publisher's host holds for Home; a link of the page opens
 * in the web sections' viewer in the mode the link asks for, or outside the app.
 */
@RunWith(RobolectricTestRunner::class)
class HomeWebSectionTest {
    private val server = StubServer().start()
    private val config get() = AppContainer.getInstance().appConfiguration

    @Before
    fun setUp() {
        // The publisher's host is the stand-in server.
        config.webContent.url = server.url.trimEnd('/')
    }

    @After
    fun tearDown() = server.stop()

    /** A fresh install's Main past its consent, on Home: Home's web section. */
    private fun homeSection(): Pair<Main, KyMWebViewerLayout> {
        val main = freshInstall(server).get()
        return main to home(main).requireView().findViewById(R.id.webView)
    }

    @Test
    fun homeShowsItsPageWhoseLinksOpenInTheViewerOrOutside() {
        val offer = "https://offers.example/today?fullscreen=1"
        val html = """<p>Today's offers</p><a href="$offer">Read</a>"""
        WebContentArea.add(server, "home", 120, html)
        val (main, section) = homeSection()
        val page = section.getWebView()
        until { shadowOf(page).lastLoadDataWithBaseURL != null }
        idle()

        assertTrue(server.calls.any { it.path.startsWith("apphtml/htmlview/home/") })
        assertEquals(html, shadowOf(page).lastLoadDataWithBaseURL.data)
        // The section shows at the page's height (Robolectric's WebView does not measure itself: its layout height is read).
        assertTrue(section.isShown && page.isShown)
        assertEquals((120 * DeviceUtils.density).toInt(), page.layoutParams.height)

        // The page's fullscreen link opens the web viewer with the link's page; its close button closes it.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, offer))
        idle()
        val viewer = main.dialogRouterFragment.topFragment as KymWebViewerFragment
        assertEquals(offer, shadowOf(viewer.requireView().findViewById<KyMWebViewerLayout>(R.id.webview).getWebView()).lastLoadedUrl)
        tap(viewer.requireView().findViewById(R.id.button_close))
        idle()
        assertTrue(main.dialogRouterFragment.topFragment !is KymWebViewerFragment)

        // A link that asks for no mode opens outside the app.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://offers.example/about"))
        val outside = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://offers.example/about", outside.action to outside.dataString)
    }

    @Test
    fun aPageThatAsksForAnAdShowsOneAboveItHoweverOftenItLoads() {
        AdsArea.banners(server) += mapOf("unitId" to "unit-home", "placement" to "home", "position" to "top")
        WebContentArea.add(server, "home", 120, "<p>Today's offers</p>")
        WebContentArea.pages(server).getValue("home").addProperty("admob", 1)
        val (_, section) = homeSection()
        val page = section.getWebView()
        until { shadowOf(page).lastLoadDataWithBaseURL != null }
        until { AppContainer.getInstance().notifications.findAd<ads.AdConfig>(Placement.HOME, AdPosition.TOP) != null }

        // The page loads again twice (as the reader's section does on each page), past the section's 2 s between loads.
        repeat(2) {
            val shown = shadowOf(page).lastLoadDataWithBaseURL
            Thread.sleep(2_000)
            section.loadPageContent(PageName.HOME)
            until { shadowOf(page).lastLoadDataWithBaseURL !== shown }
        }
        idle()

        // One ad, above the page.
        assertEquals(listOf(false, true), (0 until section.childCount).map { section.getChildAt(it) === page })
    }

    @Test
    fun aPageTheHostDoesNotHoldFoldsTheSection() {
        val (_, section) = homeSection()
        until { server.calls.any { it.path.startsWith("apphtml/htmlview/home/") } && section.layoutParams.height == 0 }
        idle()

        assertEquals(0, section.layoutParams.height)
        assertEquals(null, shadowOf(section.getWebView()).lastLoadDataWithBaseURL)
    }
}
