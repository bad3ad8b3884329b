package app.bundles

import android.os.Looper
import app.account.Resource
import app.catalog6.CatalogRegistry
import app.di.AppInitializer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea

/** Bundles: the app's bundle manager lists the service's bundles on sale with the catalog's titles in each. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionBundleManagerTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun bundlesOnSaleComeWithTheirTitlesFromTheCatalog() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily"))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly"))
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(11, "News Pack", listOf("c001", "c002")))
        CatalogRegistry.getOrCreateCatalog(service, false).load()

        val component = AppInitializer.getAppComponent()!!
        val bundles = DependencyProvider(component.contextProvider, component.localizationProvider).get() as SubscriptionBundleManager
        val deadline = System.currentTimeMillis() + 5_000
        while (bundles.bundlesSubject.value !is Resource.SuccessResource && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }

        val loaded = bundles.bundlesSubject.value!!.getData()!!
        assertEquals(listOf("News Pack"), loaded.map { it.title })
        assertEquals(setOf("Daily News", "Weekly Globe"), loaded.single().items.map { it.title }.toSet())
    }
}
