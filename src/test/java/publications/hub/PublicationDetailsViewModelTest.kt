/*
 * Loads a title's details through PublicationDetailsViewModel, taken from the app component's
 * view-model factory. The title is seeded straight into the local newspapers table. The current
 * service, or a new offline one with id 1, is pointed at a StubServer. await polls the main looper
 * until a LiveData value appears or time runs out.
 */
package publications.hub

import android.content.ContentValues
import android.os.Looper
import app.di.AppInitializer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class PublicationDetailsViewModelTest {
    private lateinit var server: StubServer
    private lateinit var service: Service
    private lateinit var vm: PublicationDetailsViewModel

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        // Reuses the current service if one exists, so the service_id written into the row matches
        // the service in use.
        service = manager.getCurrentService() ?: Service().also { it.name = "stub"; it.serviceId = 1; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        // The local store holds the title, as a catalog update leaves it.
        val db = AppContainer.getInstance().databaseProvider.getDatabase()!!
        // The table is emptied first, so rows left by earlier tests cannot change what c001
        // resolves to.
        db.delete("newspapers", null, null)
        db.insert("newspapers", null, ContentValues().apply {
            // parent_cid equals cid, so c001 is its own parent title.
            put("service_id", service.serviceId); put("cid", "c001"); put("title", "Daily Planet"); put("parent_cid", "c001")
            put("country_iso_code", "us"); put("language", "English"); put("language_iso", "en")
        })
        vm = AppInitializer.getComponent()!!.settingsProvider.get().create(PublicationDetailsViewModel::class.java)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls until read returns non-null or ms milliseconds pass, idling the main looper each round
     * so posted LiveData updates land. It returns null on timeout instead of failing, which the
     * unknown-title test relies on.
     */
    private fun <T> await(ms: Long = 10_000, read: () -> T?): T? {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            // The short sleep gives background threads time between polls.
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun detailsShowTheTitleFromTheLocalStore() {
        // What the details screen runs for its title once the user's sources are refreshed.
        vm.loadPublicationData("c001")

        assertEquals("Daily Planet", await { vm.currentPublication.value }?.title)
        // favoriteStatus is read without waiting, so it is set no later than currentPublication.
        assertEquals("Daily Planet", vm.favoriteStatus.value?.newspaperTitle)
    }

    @Test
    fun anUnknownTitleShowsNothing() {
        vm.loadPublicationData("nope")

        // One second bounds how long the test waits for a value that should never come.
        assertNull(await(1_000) { vm.currentPublication.value })
    }
}
