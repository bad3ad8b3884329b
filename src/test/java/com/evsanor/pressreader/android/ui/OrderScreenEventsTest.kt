package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.content.Intent
import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.oem.Main
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.MyNewspapersArea

/** What the order screen's follow button asks of its view model. */
@RunWith(RobolectricTestRunner::class)
class OrderScreenEventsTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The order screen of free title c001 (a deep link opens it), once it shows the title. */
    private fun orderScreen(): OrderFragment {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogManager(service, false).load()
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val main = controller.get()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder("c001", "20240105", false, false)))
        shadowOf(Looper.getMainLooper()).idle()
        val order = main.dialogRouterFragment.topFragment as OrderFragment
        until { order.viewModel.sections.mSelectedNewspaper != null }
        return order
    }

    @Test
    fun theFollowButtonFollowsTheTitle() {
        val order = orderScreen()
        order.binding.followButton.performClick()
        until { "c001" in MyNewspapersArea.followed(server) }
        assertEquals(setOf("c001"), MyNewspapersArea.followed(server))
    }
}
