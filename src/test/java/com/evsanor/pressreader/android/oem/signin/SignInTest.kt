/*
 * Checks e-mail sign-in when an account is at its device limit. Ann has a plain account, and Bob's
 * limit of 2 is filled by two devices added to the server before the app starts. A wrong password
 * leaves the device on its device account. Bob's first try brings up the limit dialog and the
 * device list, where one device is signed out on the server. The back arrow returns to the form,
 * and a second try signs in. The last checks read the service, Bob's devices on the server and
 * More's button text.
 */
package com.evsanor.pressreader.android.oem.signin

import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.fragment.listeners.MoreFragment
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.oem.fillSignIn
import com.evsanor.pressreader.android.oem.online
import devicemanagement.DeviceManagementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

/** Sign-in with the app's own server: More's sign-in button opens the email form, which signs this device in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Building SignInScreens starts the stub server and offers only the email provider before the
     * test runs.
     */
    private val screens = SignInScreens("email")
    private val server = screens.server

    /**
     * The server is stopped after each test, even a failed one.
     */
    @After
    fun tearDown() = server.stop()

    @Test
    fun anAccountAtItsDeviceLimitSignsOutADeviceFromTheListAboveTheFormAndSignsIn() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        // With a limit of 2 and the two devices added below, Bob's account is full before the app
        // signs in.
        val full = AccountsArea.add(server, "token-b", "bob@example.com", "secret2").apply { deviceLimit = 2 }
        // The firstName set here is what the service later reports as Bob's preferred name.
        full.fields.addProperty("firstName", "Bob")
        // The first argument is the activation number that is read back from the server's device
        // list after one is signed out.
        full.devices.add(DevicesArea.Device("B1", "77", "Bob's tablet", 1_700_000_000, 1_700_000_000))
        full.devices.add(DevicesArea.Device("B2", "77", "Bob's laptop", 1_700_000_000, 1_700_000_000))
        val main = screens.start()
        // The device is online: its network reaches the internet (the form checks before signing in).
        online(main)

        screens.openSignIn()
        // More is kept so its sign-in button text can be read once the form has closed.
        val more = main.routerFragment.topFragment as MoreFragment
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment!!.requireView()
        fun signIn(email: String, password: String) = fillSignIn(form, email, password)

        signIn("ann@example.com", "wrong")
        val wrong = screens.string(R.string.error_response_200)
        screens.until { wrong in screens.messages() }
        assertTrue(screens.messages().toString(), wrong in screens.messages())
        // After the failed sign-in the device still uses its device account.
        assertTrue(screens.service.isDeviceAccount)

        // At its limit the account offers its devices: "Manage devices" opens their list above the form.
        signIn("bob@example.com", "secret2")
        // Answers the device-limit message with its positive button, which leads to the device
        // list.
        screens.confirm(screens.string(R.string.error_response_201))
        screens.until { main.dialogRouterFragment.topFragment is DeviceManagementFragment }
        val devices = main.dialogRouterFragment.topFragment!!.requireView()
        val list = devices.findViewById<RecyclerView>(R.id.recycler_view)
        // Reads the current child views on each call, because the list changes as devices are
        // removed.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // Waits until both of Bob's devices are bound as rows.
        screens.until { list.childCount == 2 }
        assertEquals(setOf("Bob's tablet", "Bob's laptop"), rows().map { it.findViewById<TextView>(R.id.name).text.toString() }.toSet())
        tap(rows().first { it.findViewById<TextView>(R.id.name).text == "Bob's tablet" }.findViewById(R.id.deauthorize))
        // Signing out a device asks first, and the latest dialog's positive button agrees.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        screens.until { list.childCount == 1 }
        assertEquals("Bob's laptop", rows().single().findViewById<TextView>(R.id.name).text.toString())
        // Only B2 is left on the server, so the tablet was removed there and not just from the
        // list.
        assertEquals(listOf("B2"), full.devices.map { it.activationNumber })
        // The list's back arrow goes back to the form, where the freed place lets Bob sign in.
        val toolbar = devices.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's back arrow is found as the ImageButton child whose drawable is the
        // navigation icon.
        tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.drawable == toolbar.navigationIcon })
        // Checked without waiting, so going back to the form needs no server answer.
        assertTrue(main.dialogRouterFragment.topFragment is AuthorizationFragment)

        signIn("bob@example.com", "secret2")
        // A successful sign-in asks before keeping issues in internal memory, and the prompt is
        // accepted.
        screens.confirmInternalMemory()
        screens.until { main.dialogRouterFragment.topFragment !is AuthorizationFragment }
        assertEquals("bob@example.com", screens.service.userName)
        assertEquals("Bob", screens.service.preferredName)
        // Two devices again: the remaining laptop and this device.
        assertEquals(2, full.devices.size)
        assertTrue(main.dialogRouterFragment.topFragment !is AuthorizationFragment)
        assertTrue(screens.messages().toString(), screens.string(R.string.error_user_authorization) !in screens.messages())
        // After sign-in, More's sign-in button reads sign out.
        assertEquals(screens.string(R.string.sign_out), more.requireView().findViewById<TextView>(R.id.sign_in_button).text.toString())
    }
}
