/*
 * Checks More > Account > Manage devices against the stub server's record of the account. setUp
 * adds an account with two extra devices to the server owned by a SignInScreens fixture.
 * openDevices signs in through More's form, which adds this phone as a third device, and waits
 * until three rows show. rows maps each row's name to its last-active line, and signOut taps a
 * row's deauthorize control and confirms the dialog. The tests sign out a device the server still
 * holds, and one it has already removed.
 */
package com.evsanor.pressreader.android.oem

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.fragment.listeners.MoreFragment
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.signin.SignInScreens
import com.evsanor.zubeteandroid.R
import devicemanagement.DeviceManagementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

/** More > Account > Manage devices: the devices signed in to the account (this one marked), and signing one out. */
@RunWith(RobolectricTestRunner::class)
class MainDeviceManagementTest {
    /**
     * The fixture owns the stub server and the service, and waits in this file go through it.
     */
    private val screens = SignInScreens("email")
    private val server = screens.server
    /**
     * Set in setUp, and its devices list is the server's own record, changed in place by the
     * tests.
     */
    private lateinit var ann: AccountsArea.Account

    @Before
    fun setUp() {
        ann = AccountsArea.add(server, "tok-ann", "ann@example.com", "secret1")
        // In seconds, and both timestamps of each seeded device are set to it.
        val now = System.currentTimeMillis() / 1000
        for ((number, name) in listOf("A-tablet" to "Kitchen tablet", "A-laptop" to "Old laptop")) {
            ann.devices.add(DevicesArea.Device(number, "77", name, now, now))
        }
    }

    @After
    fun tearDown() = server.stop()

    /** The rows the device list shows: each device's name and its last-active line. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.associate {
        it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<TextView>(R.id.last_active).text.toString()
    }

    /** A fresh install signed in to Ann's account by More's form, then More > Account > Manage devices, once the list has come. */
    private fun openDevices(): DeviceManagementFragment {
        val main = screens.start()
        online(main)
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
        val more = main.routerFragment.topFragment as MoreFragment
        tap(more.requireView().findViewById(R.id.sign_in_button))
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        fillSignIn(main.dialogRouterFragment.topFragment!!.requireView(), "ann@example.com", "secret1")
        screens.confirmInternalMemory()
        // Waits until the authorization screen has closed and More shows the account button, which
        // only a signed-in user gets.
        screens.until { main.dialogRouterFragment.topFragment !is AuthorizationFragment && more.requireView().findViewById<View>(R.id.button_account).isShown }

        tap(more.requireView().findViewById(R.id.button_account))
        // Read once the account page is the top fragment of More's child router.
        val page = more.childRouterFragment.topBaseFragment!!.requireView()
        screens.until { page.findViewById<View>(R.id.account_device_management_action).isShown }
        tap(page.findViewById(R.id.account_device_management_action))
        // Manage devices opens on the dialog router, not in More's child router.
        val devices = main.dialogRouterFragment.topFragment as DeviceManagementFragment
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Three rows: the two seeded devices plus this phone, which the sign-in added.
        screens.until { list.childCount == 3 }
        return devices
    }

    private fun signOut(devices: DeviceManagementFragment, name: String) {
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // first() throws if no shown row has that name.
        tap((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == name }
            .findViewById(R.id.deauthorize))
        // The deauthorization takes effect only through the confirmation dialog's positive button.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun theAccountsDevicesAreListedWithThisOneAndAnotherIsSignedOut() {
        val devices = openDevices()
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // This phone is the account's device its sign-in added; its registration before signing in is no device of the account.
        val mine = ann.devices.single { it.activationNumber !in listOf("A-tablet", "A-laptop") }
        // The server's registry for the service holds only this phone's earlier registration.
        assertEquals(1, DevicesArea.devices(server, screens.service.name).size)
        val shown = rows(list)
        assertEquals(setOf(mine.clientName, "Kitchen tablet", "Old laptop"), shown.keys)
        // This phone's row shows "This device" in place of a last-active time.
        assertEquals("This device", shown[mine.clientName])
        // The status text is hidden once the list has loaded without error.
        assertEquals(View.GONE, devices.requireView().findViewById<View>(R.id.loading_status_view_text).visibility)

        signOut(devices, "Kitchen tablet")
        screens.until { list.childCount == 2 }
        assertEquals(setOf(mine.clientName, "Old laptop"), rows(list).keys)
        // The server drops the tablet and keeps the rest in order: the laptop seeded in setUp,
        // then this phone appended by the sign-in.
        assertEquals(listOf("A-laptop", mine.activationNumber), ann.devices.map { it.activationNumber })
    }

    @Test
    fun signingOutADeviceTheServerNoLongerHoldsShowsTheErrorAndKeepsTheList() {
        val devices = openDevices()
        // Removed on the server after the list has loaded, so the list still shows the laptop.
        ann.devices.removeIf { it.activationNumber == "A-laptop" }
        signOut(devices, "Old laptop")
        val status = devices.requireView().findViewById<TextView>(R.id.loading_status_view_text)
        screens.until { status.isShown }
        // The refused sign-out is reported in the status text.
        assertEquals("Could not reach the server", status.text.toString())
        // The list is not reloaded after the error, so all three rows remain.
        assertEquals(3, devices.requireView().findViewById<RecyclerView>(R.id.recycler_view).childCount)
    }
}
