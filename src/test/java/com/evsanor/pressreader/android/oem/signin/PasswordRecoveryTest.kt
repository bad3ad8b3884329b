/*
 * Checks password recovery on the sign-in form through SignInScreens, which starts a stub server
 * whose client config offers email sign-in. Two accounts are put on the server, the app is started
 * past its consent screen, More's sign-in form is opened and its recovery view is shown. One local
 * helper then fills and sends that same recovery field three times: empty, unknown, then held. The
 * server's list of recoveries is read at the end to confirm what reached it.
 */
package com.evsanor.pressreader.android.oem.signin

import android.widget.EditText
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.zubeteandroid.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.AccountsArea
import stubserver.areas.AuthArea

/** Password recovery from the sign-in form: the send button mails the account a recovery link. */
@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {
    private val screens = SignInScreens("email")
    /**
     * The same stub server that screens set up, used here to add accounts and to stop it.
     */
    private val server = screens.server

    @After
    fun tearDown() = server.stop()

    @Test
    fun theSendButtonMailsAHeldAccountAndAnEmptyOrUnknownNameIsRefused() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        // A second account makes sure the recovery goes only to the name that was typed.
        AccountsArea.add(server, "token-b", "bob@example.com", "secret2")
        val main = screens.start()
        screens.openSignIn()
        // The form is added by main-looper work, so this polls with idling, for at most 10 s.
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment!!.requireView()
        // The recovery fields are looked up in the same form view afterwards, so this tap must
        // come first.
        tap(form.findViewById(R.id.authorization_btn_recovery))
        fun send(name: String) {
            form.findViewById<EditText>(R.id.recovery_user_name_edit).setText(name)
            tap(form.findViewById(R.id.recovery_btn_recovery))
        }

        send("")
        // An empty name is checked without waiting, so it is refused on the device and shows as
        // the layout's error.
        assertEquals(screens.string(R.string.error_empty_username), form.findViewById<TextInputLayout>(R.id.recovery_user_name).error)
        send("nobody@example.com")
        // The refusal comes from the server on another thread and shows in a dialog, so this waits
        // for the dialog text.
        screens.until { "No account with this name" in screens.messages() }
        assertTrue(screens.messages().toString(), "No account with this name" in screens.messages())
        send("bob@example.com")
        val sent = screens.string(R.string.password_recovery_success, "bob@example.com")
        screens.until { sent in screens.messages() }
        assertTrue(screens.messages().toString(), sent in screens.messages())
        // Only bob's address is recorded.
        assertEquals(listOf("bob@example.com"), AuthArea.recoveries(server))
    }
}
