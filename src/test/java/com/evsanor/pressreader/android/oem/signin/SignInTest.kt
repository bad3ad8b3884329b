package com.evsanor.pressreader.android.oem.signin

import android.widget.TextView
import app.fragment.listeners.MoreFragment
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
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
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

/** Sign-in with the app's own server: More's sign-in button opens the email form, which signs this device in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val screens = SignInScreens("email")
    private val server = screens.server

    @After
    fun tearDown() = server.stop()

    @Test
    fun anAccountSignsInAfterAWrongPasswordAndAnAccountAtItsDeviceLimitOffersItsDevices() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1").fields.addProperty("firstName", "Ann")
        val full = AccountsArea.add(server, "token-b", "bob@example.com", "secret2").apply { deviceLimit = 1 }
        full.devices.add(DevicesArea.Device("B1", "77", "Bob's tablet", 1_700_000_000, 1_700_000_000))
        val main = screens.start()
        // The device is online: its network reaches the internet (the form checks before signing in).
        online(main)

        screens.openSignIn()
        val more = main.routerFragment.topFragment as MoreFragment
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment!!.requireView()
        fun signIn(email: String, password: String) = fillSignIn(form, email, password)

        signIn("ann@example.com", "wrong")
        val wrong = screens.string(R.string.error_response_200)
        screens.until { wrong in screens.messages() }
        assertTrue(screens.messages().toString(), wrong in screens.messages())
        assertTrue(screens.service.isDeviceAccount)

        signIn("bob@example.com", "secret2")
        screens.confirm(screens.string(R.string.error_response_201))
        screens.until { main.routerFragment.topFragment is DeviceManagementFragment }
        assertEquals(listOf("Bob's tablet"), main.routerFragment.topFragment!!.requireArguments()
            .getParcelableArrayList<AccountDevice>("devices")!!.map { it.clientName })
        main.routerFragment.popFragment()
        screens.idle()

        signIn("ann@example.com", "secret1")
        screens.confirmInternalMemory()
        assertEquals("ann@example.com", screens.service.userName)
        assertEquals("Ann", screens.service.preferredName)
        assertEquals(1, AccountsArea.accounts(server).getValue("token-a").devices.size)
        screens.until { main.dialogRouterFragment.topFragment !is AuthorizationFragment }
        assertTrue(main.dialogRouterFragment.topFragment !is AuthorizationFragment)
        assertTrue(screens.messages().toString(), screens.string(R.string.error_user_authorization) !in screens.messages())
        assertEquals(screens.string(R.string.sign_out), more.requireView().findViewById<TextView>(R.id.sign_in_button).text.toString())
    }
}
