package app.auth2

import app.catalog4.ServerRequest
import app.di4.AppContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.ResourcesArea

@RunWith(RobolectricTestRunner::class)
class AuthorizationManagerTest {
    private val server = StubServer().start()
    private val container get() = AppContainer.peekInstance()

    @After
    fun tearDown() {
        container.databaseHelper.database!!.delete("services", "name=?", arrayOf("zubete-paired"))
        container.serviceManager.reload()
        server.stop()
    }

    @Test
    fun aPairedServiceIsReadBackWithItsOnlineViewUrl() {
        ServerRequest.serverUrls["Productive"] = server.url
        ResourcesArea.put(server, "online-view", ResourcesArea.Resource("1", listOf(server.url + "online/")))

        val paired = container.accountManager.registerDevice(null, "zubete-paired")
        container.serviceManager.reload()

        assertEquals(server.url + "online/", paired.email)
        assertEquals(paired.email, container.serviceManager.getService("zubete-paired")!!.email)
    }
}
