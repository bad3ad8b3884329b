/*
 * Tests sign-in through an outside system. The library provider's sign-in must open the server's
 * RequestAuthorization page, carrying the provider name and the key the server issued. The Piano
 * sign-in is driven by answering the launched activity's result with a token. An unknown token
 * leaves the device signed in as a device account. A known one signs in as the matching account
 * and registers this device on it.
 */
package com.evsanor.pressreader.android.oem.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.auth.AuthDialog
import app.di4.AppContainer
import app.login.PianoIdLauncher
import app.login.PianoIdSdk
import app.login.SdkClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.areas.AccountsArea
import stubserver.areas.AuthArea

/** Sign-in through an outside system: a library card (the server's web sign-in) and Piano ID. */
@RunWith(RobolectricTestRunner::class)
class ExternalSignInTest {
    /**
     * The server is taken from screens, so teardown can stop it.
     */
    private val screens = SignInScreens("library")
    private val server = screens.server

    @After
    fun tearDown() {
        // The SDK instance is static; clearing it keeps later tests off the Piano sign-in.
        PianoIdSdk.instance = null
        server.stop()
    }

    @Test
    fun theLibraryCardOpensTheServersSignInPageWithAKeyItIssued() {
        screens.start()
        screens.openSignIn()
        screens.until { ShadowDialog.getShownDialogs().any { it is AuthDialog } }

        // single fails if more than one auth dialog is showing.
        val page = Uri.parse(shadowOf(ShadowDialog.getShownDialogs().filterIsInstance<AuthDialog>().single().webView).lastLoadedUrl)
        // The page is compared without its query, which the next lines check parameter by
        // parameter.
        assertEquals(server.url + "ExternalAuth/RequestAuthorization", page.buildUpon().clearQuery().build().toString())
        assertEquals("library", page.getQueryParameter("provider"))
        // The key in the page is the only one the server has issued.
        assertEquals(AuthArea.requestKeys(server).keys.single(), page.getQueryParameter("key"))
    }

    @Test
    fun aPianoSignInSignsThisDeviceInToItsAccountAndAnUnknownOneDoesNot() {
        // Each account is matched by its PIANOID external id, the value the Piano screen answers
        // with.
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1").externalIds["PIANOID"] = "piano-ann"
        AccountsArea.add(server, "token-b", "bob@example.com", "secret2").externalIds["PIANOID"] = "piano-bob"
        // The app signs in with Piano ID; its SDK is set up as the app does at start for a Piano application.
        AppContainer.getInstance().appConfiguration.features.usePianoAuth = true
        // Set before start, since the app is expected to find the SDK already in place when
        // sign-in opens.
        PianoIdSdk.instance = SdkClient(null, null, "zubete")
        val main = screens.start()
        /** Opens sign-in; the Piano screen answers with [token]. */
        fun signIn(token: String) {
            screens.openSignIn()
            // Opening sign-in launches the Piano screen for a result, which this test answers
            // itself.
            val piano = shadowOf(main).nextStartedActivityForResult
            assertEquals(PianoIdLauncher.ACTION_SIGN_IN, piano.intent.action)
            shadowOf(main).receiveResult(piano.intent, Activity.RESULT_OK, Intent().putExtra("token", token))
        }

        // No account has this id: once the server has been asked, the device stays a device
        // account.
        signIn("piano-nobody")
        screens.until { server.calls.any { it.path == "ExternalAuth/AuthorizeExtAuth" } }
        screens.idle()
        assertTrue(screens.service.isDeviceAccount)

        signIn("piano-bob")
        screens.until { screens.service.isRegisteredUser }
        assertEquals("bob@example.com", screens.service.userName)
        // The matched account now has exactly one device, this one.
        assertEquals(1, AccountsArea.accounts(server).getValue("token-b").devices.size)
    }
}
