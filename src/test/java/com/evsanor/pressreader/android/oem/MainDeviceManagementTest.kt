package com.evsanor.pressreader.android.oem

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import devicemanagement.DeviceManagementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

/** More > Account > Manage devices: the account's devices, and signing one of them out. */
@RunWith(RobolectricTestRunner::class)
class MainDeviceManagementTest {
    private lateinit var server: StubServer
    private lateinit var service: Service

    @Before
    fun setUp() {
        server = StubServer().start()
        AccountsArea.add(server, "tok-ann", "ann@example.com", "secret1")
        val container = AppContainer.getInstance()
        container.appConfiguration.profile.enabled = true
        service = serviceAt(server)
        service.accountType = Service.AccountType.RegisteredUser
        service.token = "tok-ann"
        service.password = "A-phone"
        val now = System.currentTimeMillis() / 1000
        for ((number, name) in listOf("A-phone" to "Ann's phone", "A-tablet" to "Kitchen tablet", "A-laptop" to "Old laptop")) {
            DevicesArea.add(server, service.name, DevicesArea.Device(number, "1", name, now, now))
        }
    }

    @After
    fun tearDown() = server.stop()

    /** The rows the device list shows: each device's name and its last-active line. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.associate {
        it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<TextView>(R.id.last_active).text.toString()
    }

    /** Main past the consent, More > Account > Manage devices, once the list has come. */
    private fun openDevices(): DeviceManagementFragment {
        val main = mainPastConsent()
        main.navigationBar.findViewById<View>(R.id.tab_more).findViewById<View>(R.id.root_view).performClick()
        idle()
        val more = main.routerFragment.topFragment as MoreFragment
        more.requireView().findViewById<View>(R.id.button_account).performClick()
        idle()
        more.childRouterFragment.topBaseFragment!!.requireView().findViewById<View>(R.id.account_device_management_action).performClick()
        idle()
        val devices = main.dialogRouterFragment.topFragment as DeviceManagementFragment
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        until { list.childCount == 3 }
        return devices
    }

    private fun signOut(devices: DeviceManagementFragment, name: String) {
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == name }
            .findViewById<View>(R.id.deauthorize).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theAccountsDevicesAreListedAndAnotherDeviceIsSignedOut() {
        val devices = openDevices()
        val list = devices.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val shown = rows(list)
        assertEquals(setOf("Ann's phone", "Kitchen tablet", "Old laptop"), shown.keys)
        assertEquals("This device", shown["Ann's phone"])
        assertEquals(View.GONE, devices.requireView().findViewById<View>(R.id.loading_status_view_text).visibility)

        signOut(devices, "Kitchen tablet")
        until { list.childCount == 2 }
        assertEquals(setOf("Ann's phone", "Old laptop"), rows(list).keys)
        assertEquals(listOf("A-phone", "A-laptop"), DevicesArea.devices(server, service.name).map { it.activationNumber })
    }

    @Test
    fun signingOutADeviceTheServerNoLongerHoldsShowsTheErrorAndKeepsTheList() {
        val devices = openDevices()
        DevicesArea.devices(server, service.name).removeIf { it.activationNumber == "A-laptop" }
        signOut(devices, "Old laptop")
        val status = devices.requireView().findViewById<TextView>(R.id.loading_status_view_text)
        until { status.isShown }
        assertEquals("Could not reach the server", status.text.toString())
        assertEquals(3, devices.requireView().findViewById<RecyclerView>(R.id.recycler_view).childCount)
    }
}
