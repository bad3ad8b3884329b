package com.evsanor.pressreader.android.oem

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import app.home.HomeFragment
import authorization.AuthorizationFragment
import com.evsanor.zubeteandroid.R
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import devicemanagement.DeviceManagementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

/** Sign-in with the app's own server: More's sign-in button opens the email form, which signs this device in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        // A fresh install: the device registers with the server, which offers email sign-in.
        ServerRequest.serverUrls["Productive"] = server.url
        (URL(server.url + "v1/clientconfig").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write("""{"ui":{"signIn":{"externalSystems":[{"name":"email","isPrimary":true}]},"manageAccount":{"externalSystems":[]}}}""".toByteArray()) }
            inputStream.close()
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
    }

    private fun showing() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The messages of the dialogs showing now. */
    private fun messages() = showing().mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    /** Answers yes to the showing dialog whose message starts with [text]. */
    private fun confirm(text: String) {
        until { messages().any { it.startsWith(text) } }
        (showing().last { it.findViewById<TextView>(android.R.id.message)?.text?.startsWith(text) == true } as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun anAccountSignsInAfterAWrongPasswordAndAnAccountAtItsDeviceLimitOffersItsDevices() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1").fields.addProperty("firstName", "Ann")
        val full = AccountsArea.add(server, "token-b", "bob@example.com", "secret2").apply { deviceLimit = 1 }
        full.devices.add(DevicesArea.Device("B1", "77", "Bob's tablet", 1_700_000_000, 1_700_000_000))
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        // The device is online: its network has internet access (the form checks before signing in).
        val network = main.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        until { main.routerFragment.topFragment is HomeFragment }

        main.navigationBar.findViewById<View>(R.id.tab_more).findViewById<View>(R.id.root_view).performClick()
        idle()
        val more = main.routerFragment.topFragment as MoreFragment
        more.requireView().findViewById<View>(R.id.sign_in_button).performClick()
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment as AuthorizationFragment
        fun signIn(email: String, password: String) {
            form.requireView().findViewById<EditText>(R.id.authorization_user_name_edit).setText(email)
            form.requireView().findViewById<EditText>(R.id.authorization_password_edit).setText(password)
            form.requireView().findViewById<View>(R.id.authorization_btn_authorize).performClick()
        }
        val service = { AppContainer.getInstance().serviceManager.defaultService!! }

        signIn("ann@example.com", "wrong")
        until { "Wrong email or password" in messages() }
        assertTrue(messages().toString(), "Wrong email or password" in messages())
        assertTrue(service().isDeviceAccount)

        signIn("bob@example.com", "secret2")
        confirm("This account is signed in on too many devices")
        until { main.routerFragment.topFragment is DeviceManagementFragment }
        assertEquals(listOf("Bob's tablet"), (main.routerFragment.topFragment as DeviceManagementFragment).arguments!!
            .getParcelableArrayList<AccountDevice>("devices")!!.map { it.clientName })
        main.routerFragment.popFragment()
        idle()

        signIn("ann@example.com", "secret1")
        // With no memory card the app asks before keeping issues in the phone's memory.
        confirm("There is no memory card")
        assertEquals("ann@example.com", service().userName)
        assertEquals("Ann", service().preferredName)
        assertEquals(1, AccountsArea.accounts(server).getValue("token-a").devices.size)
        until { main.dialogRouterFragment.topFragment !is AuthorizationFragment }
        assertTrue(messages().toString(), main.dialogRouterFragment.topFragment !is AuthorizationFragment)
        assertTrue(messages().toString(), "Sign-in failed" !in messages())
        assertEquals("Sign out", more.requireView().findViewById<TextView>(R.id.sign_in_button).text.toString())
    }
}
