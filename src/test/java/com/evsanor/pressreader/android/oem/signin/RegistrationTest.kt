/*
 * Checks registration from More's sign-in form against a stub server that holds one account. The
 * test opens the form, switches to the sign-up view, and sends it through a local helper that
 * fills the same four fields each time. A bad e-mail is refused on the device and a short password
 * by the server, and the account count shows that nothing was made. A valid sign-up then answers
 * the memory and account-created dialogs and the e-mail consent. The checks that follow look at
 * the routers, the server's new account and the signed-in service.
 */
package com.evsanor.pressreader.android.oem.signin

import android.view.View
import android.widget.EditText
import app.fragments.LibraryFragment
import app.registration.RegistrationFragment
import authorization.AuthorizationFragment
import authorization.EmailConsentFragment
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.AccountsArea

/** Registration from More's sign-in form: the new account is made on the server, this device signs in to it, and the sign-up ends with the e-mail consent. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val screens = SignInScreens("email")
    private val server = screens.server

    @After
    fun tearDown() = server.stop()

    @Test
    fun aBadEmailAndAShortPasswordAreRefusedAndANewAccountIsMadeConfirmedAndSignedIn() {
        // With exactly one account in advance, a count of 1 later proves that the refused sign-up
        // made nothing.
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        val main = screens.start()
        screens.openSignIn()
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        // The sign-up button is part of the sign-in form, and the registration view replaces it on
        // the dialog router.
        tap(main.dialogRouterFragment.topFragment!!.requireView().findViewById(R.id.authorization_btn_signup))
        screens.until { main.dialogRouterFragment.topFragment is RegistrationFragment }
        val view = main.dialogRouterFragment.topFragment!!.requireView()
        // The first and last names never change, so only the e-mail and password decide whether
        // the sign-up is accepted.
        fun signUp(email: String, password: String) {
            view.findViewById<EditText>(R.id.user_first_name).setText("Cid")
            view.findViewById<EditText>(R.id.user_last_name).setText("Reader")
            view.findViewById<EditText>(R.id.user_email).setText(email)
            view.findViewById<EditText>(R.id.user_pwd).setText(password)
            tap(view.findViewById(R.id.create_account_process_button))
        }

        // The promo arrow only opens the e-mail options.
        tap(view.findViewById(R.id.user_email_communication_arrow))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.email_promo_container).visibility)
        signUp("not an email", "secret3")
        // An invalid address is refused at once, with the error set on the EditText itself,
        // without a server round trip.
        assertEquals(screens.string(R.string.error_invalid_email), view.findViewById<EditText>(R.id.user_email).error)
        signUp("cid@example.com", "abc")
        // The short password is sent and the server's refusal arrives as a dialog on another
        // thread, hence the wait.
        screens.until { "The password is too short" in screens.messages() }
        assertTrue(screens.messages().toString(), "The password is too short" in screens.messages())
        // The refusal dialog is answered with its positive button before the form is sent again.
        screens.confirm("The password is too short")
        assertEquals(1, AccountsArea.accounts(server).size)

        signUp("cid@example.com", "secret3")
        // The prompt text has the storage path put in at %1$s, so it is matched by the prefix and
        // suffix around that placeholder.
        screens.confirmInternalMemory()
        // The new account is confirmed; its OK asks for the e-mail consent, whose Continue ends the sign-up.
        screens.confirm(screens.string(R.string.account_created))
        screens.until { main.dialogRouterFragment.topFragment is EmailConsentFragment }
        // The fragment list in the message shows what was on top if the wait ran out.
        assertTrue(main.dialogRouterFragment.fragmentList().toString(), main.dialogRouterFragment.topFragment is EmailConsentFragment)
        tap(main.dialogRouterFragment.topFragment!!.requireView().findViewById(R.id.btn_yes))
        // Runs the main-looper work that the Continue tap queued before the routers are inspected.
        screens.idle()
        // The sign-up ends as a sign-in does: the form is closed too.
        assertFalse(main.dialogRouterFragment.fragmentList().any { it is AuthorizationFragment || it is RegistrationFragment || it is EmailConsentFragment })
        // What shows is My library.
        assertTrue(main.routerFragment.topFragment is LibraryFragment && main.routerFragment.topFragment!!.requireView().isShown)
        // single fails if the server holds no account, or more than one, with this address.
        val created = AccountsArea.accounts(server).values.single { it.email == "cid@example.com" }
        assertEquals("Cid", created.fields["firstName"].asString)
        assertEquals("secret3", created.password)
        // One device means only this device was signed in to the new account.
        assertEquals(1, created.devices.size)
        assertTrue(screens.service.isRegisteredUser)
        // The service now holds the registered user under the address used for sign-up.
        assertEquals("cid@example.com", screens.service.userName)
    }
}
