/*
 * Checks how PublicationsHubViewModel's isLoading follows the catalog's updating flag. It is true
 * while an update is under way and false once a CatalogWithItems event for that catalog arrives on
 * the EventBus. When no update is running, it is not left true. The hub state ends as DefaultState
 * in both tests.
 */
package publications.hub

import android.os.Looper
import app.catalog6.CatalogRegistry
import app.di.AppInitializer
import app.di4.AppContainer
import app.events.CatalogWithItems
import com.evsanor.pressreader.android.core.Service
import on.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicationsHubViewModelTest {

    /**
     * The current service, or a new offline one with id 1 registered first, so the catalog
     * registry has a service to key the catalog on.
     */
    private fun service(): Service {
        val manager = AppContainer.getInstance().serviceManager
        return manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
    }

    // The local store hub screen takes its view model from the app's view model factory.
    private fun hubModel() = AppInitializer.getComponent()!!.settingsProvider.get().create(PublicationsHubViewModel::class.java)

    @Test
    fun hubShowsLoadingWhileTheServicesCatalogUpdatesUntilItArrives() {
        val service = service()
        val catalog = CatalogRegistry.getOrCreateCatalog(service, false)
        val vm = hubModel()
        // Set after the view model is made but before loadCatalog. The finally block clears it,
        // because getOrCreateCatalog can hand the same catalog to later tests.
        catalog.updating = true
        try {
            vm.loadCatalog(service)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, vm.isLoading.value)

            // An event with an empty item list still ends loading. Idling the looper afterwards
            // lets the view model handle the event before the assertion.
            EventBus.instance.post(CatalogWithItems(catalog, emptyList()))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(false, vm.isLoading.value)
            assertTrue(vm.hubState.value is BaseState.DefaultState)
        } finally {
            catalog.updating = false
        }
    }

    @Test
    fun aCatalogThatIsNotUpdatingLeavesTheHubNotLoading() {
        val service = service()
        val vm = hubModel()
        vm.loadCatalog(service)
        shadowOf(Looper.getMainLooper()).idle()
        // Written as "not true" so that a null isLoading also passes.
        assertTrue(vm.isLoading.value != true)
        assertTrue(vm.hubState.value is BaseState.DefaultState)
    }
}
