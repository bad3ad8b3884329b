package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.dialog3.AutodeliveryFragment
import app.fragment.listeners.MoreFragment
import app.subscription4.SubscriptionDatabase
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.AutoDeliveryArea
import stubserver.areas.CatalogArea
import stubserver.areas.DevicesArea

/** Auto-delivery: the order screen's switch subscribes a title, More > Account > Auto-delivery lists and stops them. */
@RunWith(RobolectricTestRunner::class)
class MainAutoDeliveryTest {
    private lateinit var server: StubServer
    private lateinit var service: Service
    // An ordered issue that opens is fetched through the download service.
    private val downloads = bindDownloads()

    @Before
    fun setUp() {
        server = StubServer().start()
        // SubscriptionManager keeps the app's service manager and database in statics: this test's app's.
        SubscriptionManager.serviceRegistry = AppContainer.getInstance().serviceManager
        SubscriptionManager.database = SubscriptionDatabase(AppContainer.getInstance().databaseHelper)
        SubscriptionManager.userSettings = AppContainer.getInstance().userPreferences
        AccountsArea.add(server, "tok-ann", "ann@example.com", "secret1")
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", true, listOf("2024-01-05")))
        val container = AppContainer.getInstance()
        container.appConfiguration.profile.enabled = true
        val manager = container.serviceManager
        service = serviceAt(server)
        service.accountType = Service.AccountType.RegisteredUser
        service.token = "tok-ann"
        CatalogManager(service, false).load()
    }

    @After
    fun tearDown() {
        server.stop()
        downloads.destroy()
    }

    private fun startedMain(): ActivityController<Main> {
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        idle()
        (controller.get().dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(controller.get())
        idle()
        return controller
    }

    /** The order screen of a title (a deep link opens it): its auto-delivery switch is turned on. */
    private fun switchOn(controller: ActivityController<Main>, cid: String): OrderFragment {
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, "20240105", false, false)))
        idle()
        val order = controller.get().dialogRouterFragment.topFragment as OrderFragment
        until { order.viewModel.sections.mSelectedNewspaper != null }
        order.subscribeSwitch!!.performClick()
        // The progress shows until the server has answered.
        until { order.progressDialog != null }
        until { order.progressDialog == null }
        return order
    }

    @Test
    fun twoTitlesSwitchedOnAreListedAndOneIsStopped() {
        service.setActivationId("A-phone")
        DevicesArea.add(server, service.name, DevicesArea.Device("A-phone", "1", "Ann's phone", 1, 1))
        val controller = startedMain()
        val main = controller.get()
        for (cid in listOf("c001", "c002")) {
            val order = switchOn(controller, cid)
            until { order.subscribeSwitch!!.isChecked }
            assertTrue(order.subscribeSwitch!!.isChecked)
            main.dialogRouterFragment.popFragment()
            idle()
        }
        assertEquals(listOf("c001", "c002"), AutoDeliveryArea.subscriptions(server, service.name).map { it.cid })

        main.navigationBar.findViewById<View>(R.id.tab_more).findViewById<View>(R.id.root_view).performClick()
        idle()
        val more = main.routerFragment.topFragment as MoreFragment
        more.requireView().findViewById<View>(R.id.button_account).performClick()
        idle()
        more.childRouterFragment.topBaseFragment!!.requireView().findViewById<View>(R.id.account_autodelivery_action).performClick()
        idle()
        val list = (more.childRouterFragment.topBaseFragment as AutodeliveryFragment).requireView().findViewById<RecyclerView>(R.id.autodelivery_list)
        fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.pref_title).text.toString() }
        until { list.childCount == 2 }
        assertEquals(listOf("Daily News", "Weekly Star"), titles())

        list.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { list.childCount == 1 }
        assertEquals(listOf("Weekly Star"), titles())
        assertEquals(listOf("c002"), AutoDeliveryArea.subscriptions(server, service.name).map { it.cid })
    }

    @Test
    fun withoutAnActivationIdTheSwitchGoesBackAndSaysSo() {
        val order = switchOn(startedMain(), "c001")
        val said = "Auto-delivery could not be turned on for this title."
        fun shownMessages() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        until { said in shownMessages() }
        assertTrue(shownMessages().toString(), said in shownMessages())
        until { !order.subscribeSwitch!!.isChecked }
        assertFalse(order.subscribeSwitch!!.isChecked)
        assertTrue(AutoDeliveryArea.subscriptions(server, service.name).isEmpty())
        assertTrue(server.calls.none { "create-order2" in it.body })
    }
}
