/*
 * Checks that the home presenter, sent an empty home-feed event, fetches the last feed token from
 * a stub server and emits it as a navigation effect. Setup points the current service, or a new
 * one with the default service name, at the server. The test starts collecting the first effect
 * before sending the event. It then drives the main looper until the effect arrives or ten seconds
 * pass.
 */
package app.homefeed

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.FeedArea

@RunWith(RobolectricTestRunner::class)
class HomePresenterTest {
    private lateinit var server: StubServer
    private lateinit var service: Service

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun homeFeedAsksTheServerForTheLastTokenAndHandsItOn() {
        // This is the token the stub server hands back, and the expected effect carries exactly
        // this value.
        server.data[FeedArea.TOKEN_KEY] = "page-40"
        val presenter = HomePresenter(
            AppContainer.getInstance().appConfiguration,
            AppContainer.getInstance().userPreferences,
            AppContainer.getInstance().analytics
        )

        var effect: NavigationEvent? = null
        // Dispatchers.Unconfined starts the collector at once on this thread, so it is already
        // waiting when the action is set.
        CoroutineScope(Dispatchers.Unconfined).launch { effect = presenter.effectFlow.first() }

        presenter.setAction(HomeFeedEvent.Empty)
        val deadline = System.currentTimeMillis() + 10_000
        // The loop idles the main looper every 20 ms until the effect arrives, giving up after 10
        // s so a missing effect fails the assert instead of hanging.
        while (effect == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals(NavigationEvent.OnLastTokenProvided("page-40"), effect)
    }
}
