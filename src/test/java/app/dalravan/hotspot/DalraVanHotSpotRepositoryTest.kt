/*
 * Tests DalraVanHotSpotRepository through the shared controller's config. While its enabled flag
 * is off, both fetch methods emit a single failed Result holding HotSpotNotEnabledException. While
 * it is on, a server with no answer for the request gives a failure of another kind. The
 * configuration is read through Retrofit from a local StubServer.
 */
package app.dalravan.hotspot

import app.content.ContentConfig
import app.content.DefaultDalraVanConfigurationRepository
import app.dalravan.DalraVanConfigurationRemote
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DalraVanHotSpotRepositoryTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun coBrandingIsRefusedWhileHotspotsAreOffAndFailsWithoutAnAnswer() = runBlocking {
        val app = AppContainer.peekInstance()
        val manager = app.mirovikController
        // The ContentConfig API is built against the local server with Gson, so the configuration
        // repository's requests go there.
        val api = Retrofit.Builder().baseUrl(server.url).addConverterFactory(GsonConverterFactory.create())
            .build().create(ContentConfig::class.java)
        // The repository and its configuration source share the same controller, whose config flag
        // the test changes.
        val repository = DalraVanHotSpotRepository(
            DefaultDalraVanConfigurationRepository(manager, DalraVanConfigurationRemote(api)), manager)

        // The flag belongs to the app-wide controller, so its first value is saved and put back
        // afterwards.
        val wasEnabled = manager.config.mirovik.enabled
        manager.config.mirovik.enabled = false
        // Each fetch emits exactly one Result, and single fails if there are none or more than
        // one.
        assertTrue(repository.fetchDalraVanHotSpots().single().exceptionOrNull() is HotSpotNotEnabledException)
        assertTrue(repository.fetchHotSpots().single().exceptionOrNull() is HotSpotNotEnabledException)

        // Enabled, but the server holds no co-branding: a failure of another kind, nothing cached.
        manager.config.mirovik.enabled = true
        val failed = repository.fetchDalraVanHotSpots().single().exceptionOrNull()
        // The flag is put back before the assertion, so it is restored even if the check fails.
        manager.config.mirovik.enabled = wasEnabled
        // Any failure counts except HotSpotNotEnabledException, which would mean the flag was not
        // read as on.
        assertTrue(failed != null && failed !is HotSpotNotEnabledException)
    }
}
