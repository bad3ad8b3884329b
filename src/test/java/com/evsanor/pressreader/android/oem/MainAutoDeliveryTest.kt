/*
 * Runs the auto-delivery flow on a fresh install against a stub server under Robolectric. Each
 * test signs an account in, opens a title's details through its order link and turns on their
 * subscribe switch. The stub server's auto-delivery area is then read back, and in the first test
 * the More > Account > Auto-delivery list is compared with it. setUp must run before startedMain:
 * it seeds the catalog and points SubscriptionManager's statics at the app container. The second
 * test empties the account's devices on the server first, so the order is refused.
 */
package com.evsanor.pressreader.android.oem

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.dialog3.AutodeliveryFragment
import app.fragment.listeners.MoreFragment
import app.subscription4.SubscriptionDatabase
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import app.details.observers.PublicationDetailsFragment
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.AutoDeliveryArea
import stubserver.areas.CatalogArea
import stubserver.areas.AccountsArea

/** Auto-delivery: the switch of a title's details (its order link opens them) subscribes it; More > Account > Auto-delivery lists and stops them. */
@RunWith(RobolectricTestRunner::class)
class MainAutoDeliveryTest {
    /**
     * A new stub server is started in setUp and stopped in tearDown, and every helper and
     * assertion reads its catalog, accounts and subscriptions.
     */
    private lateinit var server: StubServer
    private lateinit var service: Service
    // An ordered issue that opens is fetched through the download service.
    private val downloads = bindDownloads()

    @Before
    fun setUp() {
        // start() returns the server itself, so the started instance is the one kept.
        server = StubServer().start()
        // SubscriptionManager keeps the app's service manager and database in statics: this test's app's.
        SubscriptionManager.serviceRegistry = AppContainer.getInstance().serviceManager
        SubscriptionManager.database = SubscriptionDatabase(AppContainer.getInstance().databaseHelper)
        SubscriptionManager.userSettings = AppContainer.getInstance().userPreferences
        // Both titles are paid (false here, where the free titles of the catalog test pass true)
        // and differ in language and country. The list row shows them as summaries, so Daily News
        // reads "en ⋅ ca".
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05"), language = "en", country = "ca"))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", false, listOf("2024-01-05"), language = "fr", country = "fr"))
    }

    @After
    fun tearDown() {
        // The server is stopped before the download binding is released.
        server.stop()
        downloads.destroy()
    }

    /** A fresh install (its device registered with the server) with Ann signed in. */
    private fun startedMain(): ActivityController<Main> {
        // Set on the server before the install starts, so the sign-in from More can take the email
        // route.
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        // The token and email must match the keys later used on AccountsArea and AutoDeliveryArea,
        // or those lookups find nothing.
        service = signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")
        return controller
    }

    /** The details of a title (its order link opens them): their auto-download switch is turned on. */
    private fun switchOn(controller: ActivityController<Main>, cid: String): SwitchCompat {
        // Opens the details for the title's only listed issue, with its day written without
        // dashes.
        orderLink(controller, cid, "20240105")
        // The details sit on the dialog router, not on Main's tab router.
        val details = controller.get().dialogRouterFragment.topFragment as PublicationDetailsFragment
        // Looked up again on each call, since the details' view may still be null while the
        // fragment is being created.
        fun switch() = details.view?.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        // The switch must be shown and laid out with a width before the tap, or the tap would not
        // land on it.
        until { switch()?.isShown == true && switch()!!.width > 0 }
        tap(switch()!!)
        // Returned so callers can wait on its checked state after the server answers.
        return switch()!!
    }

    @Test
    fun twoTitlesSwitchedOnAreListedAndOneIsStopped() {
        val controller = startedMain()
        val main = controller.get()
        for (cid in listOf("c001", "c002")) {
            val switch = switchOn(controller, cid)
            // Waits for both the server's record of this title and the switch still being checked,
            // so a switch that flips back after a refused order is caught.
            until { AutoDeliveryArea.subscriptions(server, "ann@example.com").any { it.cid == cid } && switch.isChecked }
            assertTrue(switch.isChecked)
            // The details are popped and the looper idled so the next order link opens from Main,
            // not from the previous details.
            main.dialogRouterFragment.popFragment()
            idle()
        }
        // The server keeps subscriptions in the order they were made: c001, then c002.
        assertEquals(listOf("c001", "c002"), AutoDeliveryArea.subscriptions(server, "ann@example.com").map { it.cid })

        // The tap goes to the root view inside the More tab, not to the tab itself.
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
        val more = main.routerFragment.topFragment as MoreFragment
        tap(more.requireView().findViewById(R.id.button_account))
        // The account page and the auto-delivery screen it opens both live in More's child router.
        tap(more.childRouterFragment.topBaseFragment!!.requireView().findViewById(R.id.account_autodelivery_action))
        val list = (more.childRouterFragment.topBaseFragment as AutodeliveryFragment).requireView().findViewById<RecyclerView>(R.id.autodelivery_list)
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        // Returns null for a position not laid out, so rows are read only after the adapter holds
        // two items.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        until { list.adapter?.itemCount == 2 }
        // Each title with its language and country.
        assertEquals(listOf("Daily News: en ⋅ ca", "Weekly Star: fr ⋅ fr"), (0..1).map { row(it) }.map { text(it, R.id.pref_title) + ": " + text(it, R.id.pref_summary) })

        // Tapping the first row (Daily News) raises a confirmation dialog, and its positive button
        // stops that delivery.
        tap(row(0))
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // Once the list drops to one row, that row must be Weekly Star, and the server must hold
        // only c002.
        until { list.adapter?.itemCount == 1 }
        assertEquals("Weekly Star", text(row(0), R.id.pref_title))
        assertEquals(listOf("c002"), AutoDeliveryArea.subscriptions(server, "ann@example.com").map { it.cid })
    }

    @Test
    fun aDeviceTheServerNoLongerHoldsIsRefusedAndTheDetailsSaySo() {
        val controller = startedMain()
        // The device was signed out of Ann's account on another one.
        AccountsArea.accounts(server).getValue("tok-ann").devices.clear()
        // The switch is still tapped as in the first test: only the server's answer differs.
        switchOn(controller, "c001")
        // Collects the message text of each dialog still showing, with null for a dialog that has
        // no standard message view.
        fun shownMessages() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        // The server refused the order (an unknown activation): the details say it failed.
        until { "Failed" in shownMessages() }
        // The collected messages are passed as the failure message, so a miss shows what was on
        // screen.
        assertTrue(shownMessages().toString(), "Failed" in shownMessages())
        // A refused order leaves nothing recorded on the server for the account.
        assertTrue(AutoDeliveryArea.subscriptions(server, "ann@example.com").isEmpty())
    }
}
