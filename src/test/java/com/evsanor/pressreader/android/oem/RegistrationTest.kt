package com.evsanor.pressreader.android.oem

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.home.HomeFragment
import app.registration.RegistrationFragment
import authorization.AuthorizationFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.AccountsArea
import java.net.HttpURLConnection
import java.net.URL

/** Registration from the sign-in form: the new account is made on the server and this device signs in to it. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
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

    private fun messages() = showing().mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun aBadEmailAndAShortPasswordAreRefusedAndANewAccountIsMadeAndSignedIn() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        // This app's configuration offers registration.
        AppContainer.getInstance().appConfiguration.registrationFeature.enabled = true
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        until { main.routerFragment.topFragment is HomeFragment }
        main.navigationController.openAuthorization(main.dialogRouterFragment, null)
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        (main.dialogRouterFragment.topFragment as AuthorizationFragment).requireView().findViewById<View>(R.id.authorization_btn_signup).performClick()
        until { main.dialogRouterFragment.topFragment is RegistrationFragment }
        val view = (main.dialogRouterFragment.topFragment as RegistrationFragment).requireView()
        fun signUp(first: String, email: String, password: String) {
            view.findViewById<EditText>(R.id.user_first_name).setText(first)
            view.findViewById<EditText>(R.id.user_last_name).setText("Reader")
            view.findViewById<EditText>(R.id.user_email).setText(email)
            view.findViewById<EditText>(R.id.user_pwd).setText(password)
            view.findViewById<View>(R.id.create_account_process_button).performClick()
            idle()
        }

        // The promo arrow only opens the e-mail options.
        view.findViewById<View>(R.id.user_email_communication_arrow).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.email_promo_container).visibility)
        signUp("Cid", "not an email", "secret3")
        assertEquals(view.context.getString(R.string.error_invalid_email), view.findViewById<EditText>(R.id.user_email).error)
        signUp("Cid", "cid@example.com", "abc")
        until { "The password is too short" in messages() }
        assertTrue(messages().toString(), "The password is too short" in messages())
        assertEquals(1, AccountsArea.accounts(server).size)

        signUp("Cid", "cid@example.com", "secret3")
        until { messages().any { it.startsWith("There is no memory card") } }
        (showing().last() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { AppContainer.getInstance().serviceManager.defaultService!!.isRegisteredUser }
        val created = AccountsArea.accounts(server).values.single { it.email == "cid@example.com" }
        assertEquals("Cid", created.fields["firstName"].asString)
        assertEquals("secret3", created.password)
        assertEquals(1, created.devices.size)
        assertEquals("cid@example.com", AppContainer.getInstance().serviceManager.defaultService!!.userName)
    }
}
