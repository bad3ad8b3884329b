package app.billing.trial

import app.catalog4.TrialEligibilityService
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.BooksArea

@RunWith(RobolectricTestRunner::class)
class TrialEligibilityTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.setName("zubete-trial")
        service.url = server.url
        service.token = "token-1"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun newAccountMayStartTheTrialWithItsPromoCode() {
        val answer = TrialEligibilityService(AppContainer.peekInstance().serviceManager).checkEligibility(service).blockingGet()

        assertTrue(answer.eligible)
        assertEquals("trial", answer.promoCode)
        assertTrue(GoogleTrialEligibilityCombiner()(true, answer))
    }

    @Test
    fun trialIsRefusedOnceTakenOrWhenTheStoreSaysNo() {
        val fresh = TrialEligibilityService(AppContainer.peekInstance().serviceManager).checkEligibility(service).blockingGet()
        assertFalse(GoogleTrialEligibilityCombiner()(false, fresh))

        BooksArea.books(server).trialTaken.add("Bearer token-1")
        val expired = TrialEligibilityService(AppContainer.peekInstance().serviceManager).checkEligibility(service).blockingGet()
        assertFalse(expired.eligible)
        assertFalse(GoogleTrialEligibilityCombiner()(true, expired))
    }
}
