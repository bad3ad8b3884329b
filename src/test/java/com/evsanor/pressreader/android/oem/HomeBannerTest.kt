package com.evsanor.pressreader.android.oem

import ads.AdPosition
import ads.AdsRepository
import ads.Placement
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.home.HomeFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.areas.AdsArea

/** Ads on: the Home screen shows the server's bottom banner below its list, which keeps clear of it. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerTest {
    private val server = StubServer().start()
    private val container get() = AppContainer.getInstance()

    @Before
    fun setUp() {
        val manager = container.serviceManager
        (manager.getCurrentService() ?: Service().also { it.setName(container.generalInfo.defaultServiceName); manager.addService(it) }).url = server.url
    }

    @After
    fun tearDown() {
        container.appConfiguration.features.enabled = true
        server.stop()
    }

    /** The app's ad configuration as a start with ads on loads it, then Main's Home screen past the consent. */
    private fun homeWithAds(position: String): View {
        AdsArea.banners(server) += mapOf("unitId" to "unit-home", "placement" to "home", "position" to position)
        // Home shows ads in place of its web section (features.enabled, which the edition turns on).
        container.appConfiguration.features.enabled = false
        val ads = AdsRepository(RuntimeEnvironment.getApplication(), container.appConfiguration, container.serviceManager)
        val deadline = System.currentTimeMillis() + 5_000
        while (ads.configSubject.value!!.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        container.notifications = ads
        val main = mainPastConsent()
        return (main.routerFragment.topFragment as HomeFragment).requireView()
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
