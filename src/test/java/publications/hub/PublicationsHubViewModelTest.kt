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

    @Test
    fun hubShowsLoadingUntilTheServicesCatalogArrives() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        // The local store hub screen takes its view model from the app's view model factory.
        val vm = AppInitializer.getComponent()!!.settingsProvider.get().create(PublicationsHubViewModel::class.java)

        vm.loadCatalog(service)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, vm.isLoading.value)

        EventBus.instance.post(CatalogWithItems(CatalogRegistry.getOrCreateCatalog(service, false), emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, vm.isLoading.value)
        assertTrue(vm.hubState.value is BaseState.DefaultState)
    }
}
