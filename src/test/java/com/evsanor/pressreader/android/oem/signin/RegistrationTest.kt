package com.evsanor.pressreader.android.oem.signin

import android.view.View
import android.widget.EditText
import app.di4.AppContainer
import app.registration.RegistrationFragment
import authorization.AuthorizationFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.AccountsArea

/** Registration from the sign-in form: the new account is made on the server and this device signs in to it. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val screens = SignInScreens("email")
    private val server = screens.server

    @After
    fun tearDown() = server.stop()

    @Test
    fun aBadEmailAndAShortPasswordAreRefusedAndANewAccountIsMadeAndSignedIn() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        // This app's configuration offers registration.
        AppContainer.getInstance().appConfiguration.registrationFeature.enabled = true
        val main = screens.start()
        main.navigationController.openAuthorization(main.dialogRouterFragment, null)
        screens.until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        main.dialogRouterFragment.topFragment!!.requireView().findViewById<View>(R.id.authorization_btn_signup).performClick()
        screens.until { main.dialogRouterFragment.topFragment is RegistrationFragment }
        val view = main.dialogRouterFragment.topFragment!!.requireView()
        fun signUp(email: String, password: String) {
            view.findViewById<EditText>(R.id.user_first_name).setText("Cid")
            view.findViewById<EditText>(R.id.user_last_name).setText("Reader")
            view.findViewById<EditText>(R.id.user_email).setText(email)
            view.findViewById<EditText>(R.id.user_pwd).setText(password)
            view.findViewById<View>(R.id.create_account_process_button).performClick()
            screens.idle()
        }

        // The promo arrow only opens the e-mail options.
        view.findViewById<View>(R.id.user_email_communication_arrow).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.email_promo_container).visibility)
        signUp("not an email", "secret3")
        assertEquals(screens.string(R.string.error_invalid_email), view.findViewById<EditText>(R.id.user_email).error)
        signUp("cid@example.com", "abc")
        screens.until { "The password is too short" in screens.messages() }
        assertTrue(screens.messages().toString(), "The password is too short" in screens.messages())
        assertEquals(1, AccountsArea.accounts(server).size)

        signUp("cid@example.com", "secret3")
        screens.confirmInternalMemory()
        screens.until { screens.service.isRegisteredUser }
        val created = AccountsArea.accounts(server).values.single { it.email == "cid@example.com" }
        assertEquals("Cid", created.fields["firstName"].asString)
        assertEquals("secret3", created.password)
        assertEquals(1, created.devices.size)
        assertEquals("cid@example.com", screens.service.userName)
    }
}
