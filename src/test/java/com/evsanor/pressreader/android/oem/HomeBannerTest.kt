package com.evsanor.pressreader.android.oem

import ads.AdPosition
import ads.Placement
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.areas.AdsArea

/** Ads on, from a fresh install: the Home screen shows the server's bottom banner below its list, which keeps clear of it. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerTest {
    private val server = StubServer().start()
    private val container get() = AppContainer.getInstance()

    @After
    fun tearDown() {
        container.appConfiguration.features.enabled = true
        server.stop()
    }

    /** Home with ads on, from its tab on a fresh install: the app asks the server for its banners once it has its service. */
    private fun homeWithAds(position: String): View {
        AdsArea.banners(server) += mapOf("unitId" to "unit-home", "placement" to "home", "position" to position)
        // Home shows ads in place of its web section (features.enabled, which the edition turns on).
        container.appConfiguration.features.enabled = false
        val main = freshInstall(server).get()
        until { container.notifications.findAd<ads.AdConfig>(Placement.HOME, AdPosition.valueOf(position.uppercase())) != null }
        return home(main).requireView()
    }

    @Test
    fun theBottomBannerShowsBelowTheHomeList() {
        val home = homeWithAds("bottom")
        val banner = home.findViewById<FrameLayout>(R.id.banner_holder_bottom)
        val height = (50 * RuntimeEnvironment.getApplication().resources.displayMetrics.density).toInt()

        assertEquals("unit-home", container.notifications.findAd<ads.AdConfig>(Placement.HOME, AdPosition.BOTTOM)!!.unitId)
        assertEquals(height, banner.height)
        assertEquals(home.findViewById<View>(R.id.swipe_refresh_layout).bottom, banner.bottom)
        assertEquals(height, home.findViewById<RecyclerView>(R.id.recycler_view).paddingBottom)
    }

    @Test
    fun aTopBannerLeavesTheBottomEmpty() {
        val banner = homeWithAds("top").findViewById<FrameLayout>(R.id.banner_holder_bottom)

        assertEquals(0, banner.childCount)
        assertEquals(0, banner.height)
    }
}
