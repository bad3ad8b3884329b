/*
 * Checks that OnboardingStatusMerger with MergeStrategy.Merge carries a COMPLETED onboarding
 * status from the device's account over to the signed-in account. Both accounts are held on one
 * local StubServer. The device account is reached through the app's current service, and the
 * signed-in account through a separate service with its own token.
 */
package app.completion

import account.migration.MergeStrategy
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea

@RunWith(RobolectricTestRunner::class)
class OnboardingStatusMergerTest {
    /**
     * The server starts when the test instance is built, and tearDown stops it after the test.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun mergeKeepsTheCompletedStatusOfEitherAccount() {
        // The device's account is read through the current service, the signed-in one through its own.
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }).url = server.url
        // This service holds the signed-in account's token, and migrate writes the merged status
        // through it.
        val service = Service().also { it.url = server.url; it.token = "token-1" }
        val account = AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
        // The device account has an empty email and no password, and it already holds COMPLETED.
        AccountsArea.add(server, "device-token", "", null).onboardingStatus = CompletionStatus.COMPLETED.value
        // The signed-in account starts at NOT_COMPLETED, so only the merge can raise it.
        account.onboardingStatus = CompletionStatus.NOT_COMPLETED.value

        // blockingAwait waits until the migration is done, so the assertion below sees the
        // server's final state.
        OnboardingStatusMerger(MergeStrategy.Merge).migrate("device-token", service).blockingAwait()

        assertEquals(CompletionStatus.COMPLETED.value, account.onboardingStatus)
    }
}
