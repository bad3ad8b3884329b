/*
 * Checks that issues synced from a stub server reach the library view model's item list, and that
 * a failed sync leaves that list empty. Each test points the current service at the server and
 * syncs the library manager. It then reads items through a view model built from the app's
 * component holder.
 */
package app.library2

import app.di.AppInitializer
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
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class MyLibraryViewModelTest {
    private lateinit var server: StubServer
    private lateinit var service: Service
    private val catalog get() = AppContainer.getInstance().libraryManager

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    // As LibraryFragment.onAttach gets it.
    private fun viewModel() = AppInitializer.componentHolder.get()!!.createInfo()

    @Test
    fun issuesTheServerDeliversShowInMyLibraryNewestFirst() {
        // The two issues are added in one order and expected back in the other.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, "9ab02026120100000000001001", "Daily One", 2, emptyMap()))
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(2, "9ab12026120500000000001001", "Daily Five", 3, emptyMap()))

        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        // sync returns true on success, and the items are read only after it.
        assertTrue(catalog.sync(service))
        val items = viewModel().fetchItems().blockingGet()

        assertEquals(listOf("9ab12026120500000000001001", "9ab02026120100000000001001"), items.map { it.issueCode })
        assertEquals(listOf("Daily Five", "Daily One"), items.map { it.title })
    }

    @Test
    fun aFailedSyncLeavesTheLibraryAsItWas() {
        // Points the service at port 1 on the local host, where the test expects no server, so the
        // sync returns false.
        service.url = "http://127.0.0.1:1/"
        assertFalse(catalog.sync(service))
        // Nothing was synced before, so an empty list shows the failed sync added no items.
        assertTrue(viewModel().fetchItems().blockingGet().isEmpty())
    }
}
