package com.evsanor.pressreader.android.oem

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.auth.AuthDialog
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.home.HomeFragment
import app.login.PianoIdLauncher
import app.login.PianoIdSdk
import app.login.SdkClient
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

/** Sign-in through an outside system: a library card (the server's web sign-in) and Piano ID. */
@RunWith(RobolectricTestRunner::class)
class ExternalSignInTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        ServerRequest.serverUrls["Productive"] = server.url
        (URL(server.url + "v1/clientconfig").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write("""{"ui":{"signIn":{"externalSystems":[{"name":"library","isPrimary":true}]},"manageAccount":{"externalSystems":[]}}}""".toByteArray()) }
            inputStream.close()
        }
    }

    @After
    fun tearDown() {
        PianoIdSdk.instance = null
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
    }

    private fun startedMain(): Main {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(com.evsanor.zubeteandroid.R.id.consent_dialog_ok).performClick()
        until { main.routerFragment.topFragment is HomeFragment }
        return main
    }

    @Test
    fun theLibraryCardOpensTheServersSignInPageWithAKeyItIssued() {
        val main = startedMain()
        main.navigationController.openAuthorization(main.dialogRouterFragment, null)
        until { ShadowDialog.getShownDialogs().any { it is AuthDialog } }

        val page = Uri.parse(shadowOf(ShadowDialog.getShownDialogs().filterIsInstance<AuthDialog>().single().webView).lastLoadedUrl)
        assertEquals(server.url + "ExternalAuth/RequestAuthorization", page.buildUpon().clearQuery().build().toString())
        assertEquals("library", page.getQueryParameter("provider"))
        assertEquals(AuthArea.requestKeys(server).keys.single(), page.getQueryParameter("key"))
    }

    @Test
    fun aPianoSignInSignsThisDeviceInToItsAccountAndAnUnknownOneDoesNot() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1").externalIds["PIANOID"] = "piano-ann"
        AccountsArea.add(server, "token-b", "bob@example.com", "secret2").externalIds["PIANOID"] = "piano-bob"
        // The app signs in with Piano ID; its SDK is set up as the app does at start for a Piano application.
        AppContainer.getInstance().appConfiguration.features.usePianoAuth = true
        PianoIdSdk.instance = SdkClient(null, null, "zubete")
        val main = startedMain()
        val service = { AppContainer.getInstance().serviceManager.defaultService!! }
        /** Signs in, the Piano screen answering with [token]. */
        fun signIn(token: String) {
            main.navigationController.openAuthorization(main.dialogRouterFragment, null)
            idle()
            val piano = shadowOf(main).nextStartedActivityForResult
            assertEquals(PianoIdLauncher.ACTION_SIGN_IN, piano.intent.action)
            shadowOf(main).receiveResult(piano.intent, Activity.RESULT_OK, Intent().putExtra("token", token))
        }

        signIn("piano-nobody")
        until { server.calls.any { it.path == "ExternalAuth/AuthorizeExtAuth" } }
        idle()
        assertTrue(service().isDeviceAccount)

        signIn("piano-bob")
        until { service().isRegisteredUser }
        assertEquals("bob@example.com", service().userName)
        assertEquals(1, AccountsArea.accounts(server).getValue("token-b").devices.size)
    }
}
