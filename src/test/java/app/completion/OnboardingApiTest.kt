/*
 * Tests OnboardingApi against a local StubServer holding one account. It reads and writes that
 * account's onboarding status by the service token. setUp runs before each test and gives a fresh
 * server and account, and the service is pointed at both. A token that matches no account reads as
 * UNKNOWN.
 */
package app.completion

import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea

@RunWith(RobolectricTestRunner::class)
class OnboardingApiTest {
    /**
     * Each test gets its own server, because setUp runs before every test.
     */
    private lateinit var server: StubServer
    private lateinit var account: AccountsArea.Account
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        account = AccountsArea.add(server, "token-1", "reader@example.com", "secret1")
        // The service carries the held account's token, which is how the server finds the account
        // for each request.
        service.url = server.url
        service.token = "token-1"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun fetchesAndPostsTheAccountsOnboardingStatus() {
        // Setting the field on the held account changes what the server answers, so fetchStatus
        // should read COMPLETED back.
        account.onboardingStatus = CompletionStatus.COMPLETED.value
        assertEquals(CompletionStatus.COMPLETED, OnboardingApi().fetchStatus(service).blockingGet())

        // postStatus writes to the server, and the held account's field shows what arrived.
        OnboardingApi().postStatus(CompletionStatus.CANCELLED_OR_ABORTED, service).blockingGet()
        assertEquals(CompletionStatus.CANCELLED_OR_ABORTED.value, account.onboardingStatus)
    }

    @Test
    fun unreadableStatusCountsAsUnknown() {
        // No account has this token, so the status cannot be read, and fetchStatus gives UNKNOWN
        // instead of an error.
        service.token = "no-such-account"
        assertEquals(CompletionStatus.UNKNOWN, OnboardingApi().fetchStatus(service).blockingGet())
    }
}
