/*
 * Tests SaveUserInfoPresenter changing a password. The new password is saved to the held account
 * on a local StubServer. The view's listener gets onSuccess, and the presenter marks itself
 * completed.
 */
package app.dialog2

import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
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
class SaveUserInfoPresenterTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.url = server.url
        // The token matches the account that the test adds, so the server applies the change to
        // it.
        service.token = "token-1"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun newPasswordIsSavedOnTheServerAndTheFormIsDone() {
        // The account starts with the password secret1, so secret2 afterwards shows the change was
        // saved.
        val account = AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
        val view = ChangePasswordView(RuntimeEnvironment.getApplication())
        var done = false
        // onSuccess sets the flag that the wait loop below checks.
        view.setListener(object : ChangePasswordView.Listener {
            override fun onSuccess() { done = true }
            override fun close() {}
        })
        val presenter = SaveUserInfoPresenter(view, service, null)

        // Only the third argument, the new password, is given. The first two are null.
        presenter.saveUserInfo(null, null, "secret2")
        val deadline = System.currentTimeMillis() + 10_000
        // The loop idles the main looper every 20 ms so the presenter's results reach the view,
        // and stops after 10 seconds.
        while (!done && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertTrue(done)
        assertTrue(presenter.completed)
        // The account on the server now holds the new password.
        assertEquals("secret2", account.password)
    }
}
