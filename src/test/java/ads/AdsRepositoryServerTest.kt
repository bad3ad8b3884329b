/*
 * Points the current service at a local stub server that offers one banner, builds the repository
 * and polls its saved config file until that banner's unit id shows up or ten seconds pass. The
 * finally block turns ads off and stops the server, so the shared container does not keep ads on
 * for later tests.
 */
package ads

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.areas.AdsArea

/** With ads on, the repository fetches the current service's banners from the server after its cache and saves them. */
@RunWith(RobolectricTestRunner::class)
class AdsRepositoryServerTest {

    @Test
    fun theServersBannersReplaceTheCacheAndAreSaved() {
        val server = StubServer().start()
        val container = AppContainer.getInstance()
        try {
            val manager = container.serviceManager
            // Takes the current service, or adds one under the default name if there is none, so
            // there is a service whose URL can point at the stub server.
            val service = manager.getCurrentService() ?: Service().also { it.setName(container.generalInfo.defaultServiceName); manager.addService(it) }
            service.url = server.url
            AdsArea.banners(server) += mapOf("unitId" to "unit-home", "placement" to "home", "position" to "top")
            // Ads go on before the repository is built; the test calls no fetch, so loading has to
            // start when the repository is constructed.
            container.appConfiguration.adsFlags.enabled = true

            val context = RuntimeEnvironment.getApplication()
            val repository = AdsRepository(context, container.appConfiguration, manager)
            val saved = context.getFileStreamPath(repository.configFileName)
            val deadline = System.currentTimeMillis() + 10_000
            // Checks every 20 ms for up to 10 000 ms; if the deadline passes first, the assertion
            // below fails.
            while (!(saved.exists() && saved.readText().contains("unit-home")) && System.currentTimeMillis() < deadline) Thread.sleep(20)

            assertTrue(saved.readText().contains("unit-home"))
            // The banner is also held in memory under HOME and TOP, the placement and position the
            // server's strings named.
            assertEquals("unit-home", repository.findAd<AdConfig>(Placement.HOME, AdPosition.TOP)!!.unitId)
        } finally {
            container.appConfiguration.adsFlags.enabled = false
            server.stop()
        }
    }
}
