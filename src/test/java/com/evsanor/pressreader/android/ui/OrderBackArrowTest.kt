package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.oem.Main
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.CatalogArea

/** Ordering one issue: the order screen's back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
class OrderBackArrowTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun theBackArrowClosesEachTitlesOrderScreen() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly", false, listOf("2024-01-06")))
        CatalogManager(service, false).load()
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val main = controller.get()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)

        for ((cid, title) in listOf("c001" to "Daily News", "c002" to "Weekly Globe")) {
            controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, "20240105", false, false)))
            shadowOf(Looper.getMainLooper()).idle()
            val order = main.dialogRouterFragment.topFragment as OrderFragment
            until { order.viewModel.readOnlyState.value.newspaper != null }
            assertEquals(title, order.viewModel.readOnlyState.value.newspaper?.title)

            val toolbar = order.binding.toolbar
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
            until { main.dialogRouterFragment.topFragment !is OrderFragment }
            assertFalse(main.dialogRouterFragment.topFragment is OrderFragment)
            assertFalse(order.isAdded)
        }
    }
}
