/*
 * Checks password recovery through LoginPresenter against a stub server. A held account's address
 * gives a success state and is logged by the server as a recovery, while an unknown address gives
 * an error state. The presenter answers asynchronously, so await() polls its state.
 */
package authorization

import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import injection.AuthorizationComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.AuthArea

@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the first non-null value read within ten seconds, idling the main looper before each
     * read and sleeping 20 ms between tries. A null result means the time ran out.
     */
    private fun <T> await(read: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun passwordRecoveryMailsAHeldAccountAndReportsAnUnknownName() {
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }).url = server.url
        AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
        val presenter = AuthorizationComponent.Holder.get().viewModelFactoryProvider.get().create(LoginPresenter::class.java)

        presenter.dispatch(AuthorizationAction.RecoveryAction("reader@example.com"))
        assertEquals(AuthorizationState.RecoveryStateSuccess("reader@example.com"),
            await { presenter.readOnlyState.value.takeIf { it is AuthorizationState.RecoveryStateSuccess } })
        assertEquals(listOf("reader@example.com"), AuthArea.recoveries(server))

        presenter.dispatch(AuthorizationAction.RecoveryAction("nobody@example.com"))
        assertTrue(await { presenter.readOnlyState.value.takeIf { it is AuthorizationState.RecoveryStateError } } != null)
    }
}
