/*
 * Checks the external sign-in request against a stub server that has one account with token
 * "token-1" and password "secret1". `signIn` sends the request and waits up to ten seconds for the
 * listener to report either a finished URL or a link message, idling the main looper while it
 * waits. The right password finishes at the stub's Done address with the account's token. A wrong
 * one yields a message and no finished URL.
 */
package app.auth3

import app.auth.AccountAction
import app.books3.SignInProviders
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.AccountsArea

@RunWith(RobolectricTestRunner::class)
class ExternalAuthStepTest {
    private lateinit var server: StubServer
    /**
     * One service object per test instance, named and pointed at the server in `setUp`.
     */
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.setName("zubete-signin")
        service.url = server.url
        // The only account the stub server knows: token, e-mail and password.
        AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
    }

    @After
    fun tearDown() = server.stop()

    /** Signs in with [password]; answers (finished url or null, link message or null). */
    private fun signIn(password: String): Pair<String?, String?> {
        var finished: String? = null
        var link: String? = null
        // The request is made in signup mode, with the flag passed as false.
        ExternalAuthStep.requestAuthorization(service, "reader@example.com", password, SignInProviders.SignInMode.signup, false,
            object : AccountAction.UrlListener {
                override fun onLinkClicked(url: String) { link = url }
                override fun onFinished(url: String, success: Boolean) { finished = url }
            })
        val deadline = System.currentTimeMillis() + 10_000
        // Stops at the first callback or after ten seconds; idling the main looper lets callbacks
        // posted to it run.
        while (finished == null && link == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return finished to link
    }

    @Test
    fun signInWithTheAccountsPasswordContinuesAtTheSignedInAddress() {
        val (url, message) = signIn("secret1")
        // Any link message becomes the assertion text, so a failed sign-in shows what the server
        // said.
        assertEquals(message, server.url + "ExternalAuth/Done?token=token-1", url)
    }

    @Test
    fun wrongPasswordIsReportedAndDoesNotSignIn() {
        val (url, message) = signIn("wrong")
        assertEquals(null, url)
        // A wrong password gives a non-empty link message instead of a finished URL.
        assertTrue(message!!.isNotEmpty())
    }
}
