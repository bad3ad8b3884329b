/*
 * Tests RegistrationPresenter against a stub server. The current service is aimed at the server,
 * and presenters come from the accounts component's view model factory. Forms of field id and
 * value pairs are submitted as events. The test then waits for a Failure state. A Failure without
 * an error means the account was made, and one with an error means it was refused.
 */
package app.registration

import android.os.Looper
import android.util.SparseArray
import app.di4.AppContainer
import app.registration2.RegistrationFieldData
import com.evsanor.pressreader.android.core.Service
import inject.AccountsComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.AccountsArea

@RunWith(RobolectricTestRunner::class)
class RegistrationPresenterTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * Each pair becomes a field keyed by its position, with its id in xmlId and its value in
     * defaultValue.
     */
    private fun form(vararg fields: Pair<String, String>) = SparseArray<RegistrationFieldData>().apply {
        fields.forEachIndexed { i, (id, value) -> put(i, RegistrationFieldData().also { it.xmlId = id; it.defaultValue = value }) }
    }

    /**
     * Checks the state every 20 ms for up to ten seconds, draining the main looper each time.
     * Returns null if no Failure arrives.
     */
    private fun awaitFailure(presenter: RegistrationPresenter): RegistrationState.Failure? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (presenter.readOnlyState.value as? RegistrationState.Failure)?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun theFormsFieldsMakeANewAccountAndAHeldEmailIsRefused() {
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }).url = server.url
        val factory = AccountsComponent.Holder.get().viewModelFactoryProvider.get()

        val presenter = factory.create(RegistrationPresenter::class.java)
        presenter.setAction(RegistrationEvent.OnRegistrationDataProvided(form("user-name" to "new@example.com", "password" to "secret1")))
        // A failure without an error is the go-ahead to sign the new account in.
        assertEquals(RegistrationState.Failure(), awaitFailure(presenter))
        // Exactly one server account must have this email, stored with the submitted password.
        assertEquals("secret1", AccountsArea.accounts(server).values.single { it.fields["email"].asString == "new@example.com" }.password)

        // A fresh presenter, so the first one's Failure cannot satisfy the second wait.
        val again = factory.create(RegistrationPresenter::class.java)
        again.setAction(RegistrationEvent.OnRegistrationDataProvided(form("user-name" to "new@example.com", "password" to "other1")))
        // The email is now held, so this Failure must carry an error.
        assertNotNull(awaitFailure(again)?.error)
    }
}
