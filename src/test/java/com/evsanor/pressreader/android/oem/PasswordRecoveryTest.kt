package com.evsanor.pressreader.android.oem

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.catalog4.ServerRequest
import app.home.HomeFragment
import authorization.AuthorizationFragment
import com.evsanor.zubeteandroid.R
import com.google.android.material.textfield.TextInputLayout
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
import stubserver.areas.AuthArea
import java.net.HttpURLConnection
import java.net.URL

/** Password recovery from the sign-in form: the send button mails the account a recovery link. */
@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {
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

    private fun messages() = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun theSendButtonMailsAHeldAccountAndAnEmptyOrUnknownNameIsRefused() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        AccountsArea.add(server, "token-b", "bob@example.com", "secret2")
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        until { main.routerFragment.topFragment is HomeFragment }
        main.navigationController.openAuthorization(main.dialogRouterFragment, null)
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment!!.requireView()
        form.findViewById<View>(R.id.authorization_btn_recovery).performClick()
        fun send(name: String) {
            form.findViewById<EditText>(R.id.recovery_user_name_edit).setText(name)
            form.findViewById<View>(R.id.recovery_btn_recovery).performClick()
        }

        send("")
        assertEquals(form.context.getString(R.string.error_empty_username), form.findViewById<TextInputLayout>(R.id.recovery_user_name).error)
        send("nobody@example.com")
        until { "No account with this name" in messages() }
        assertTrue(messages().toString(), "No account with this name" in messages())
        send("bob@example.com")
        until { messages().any { it.contains("bob@example.com") } }
        assertTrue(messages().toString(), "A password recovery e-mail was sent to bob@example.com" in messages())
        assertEquals(listOf("bob@example.com"), AuthArea.recoveries(server))
    }
}
