/*
 * Checks two account-manager paths against the stub server: registering a device service that is
 * read back from the database, and asking for the default service after a reader has signed in.
 * The container is read again from `peekInstance` at each use. `tearDown` deletes the paired
 * service row and reloads the manager so that it does not carry over.
 */
package app.auth2

import app.catalog4.ServerRequest
import app.di4.AppContainer
import org.junit.After
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.ResourcesArea

@RunWith(RobolectricTestRunner::class)
class AuthorizationManagerTest {
    private val server = StubServer().start()
    /**
     * A getter, so each use reads the container that is current at that moment.
     */
    private val container get() = AppContainer.peekInstance()

    @After
    fun tearDown() {
        // Removes the row written by `registerDevice` and reloads, so the manager no longer lists
        // "zubete-paired".
        container.databaseHelper.database!!.delete("services", "name=?", arrayOf("zubete-paired"))
        container.serviceManager.reload()
        server.stop()
    }

    @Test
    fun aPairedServiceIsReadBackWithItsOnlineViewUrl() {
        // Points the "Productive" server address at the stub server, so registration is sent
        // there.
        ServerRequest.serverUrls["Productive"] = server.url
        // One "online-view" resource, with a single URL under the stub server.
        ResourcesArea.put(server, "online-view", ResourcesArea.Resource("1", listOf(server.url + "online/")))

        val paired = container.accountManager.registerDevice(null, "zubete-paired")
        // Reloads from the database, so the lookup below reads what was stored rather than the
        // returned object.
        container.serviceManager.reload()

        // The online-view URL lands in the service's `email` field, both on the returned service
        // and on the reloaded one.
        assertEquals(server.url + "online/", paired.email)
        assertEquals(paired.email, container.serviceManager.getService("zubete-paired")!!.email)
    }

    @Test
    fun theDefaultServiceOfASignedInReaderStaysTheirsAndNoDeviceIsRegisteredOverIt() {
        offerEmailSignIn(server)
        val main = freshInstall(server)
        val ann = signInFromMore(main.get(), server, "tok-ann", "ann@example.com")
        // Counts registrations before the call, so the last check can show that
        // `getDefaultService` made none.
        val registrations = server.calls.count { "register-device" in it.body }

        val service = container.accountManager.getDefaultService()

        assertTrue(service.isRegisteredUser() && service.userName == "ann@example.com")
        // The signed-in service stays current.
        assertEquals(ann, container.serviceManager.currentService)
        assertTrue(container.serviceManager.currentService!!.isRegisteredUser())
        assertEquals(registrations, server.calls.count { "register-device" in it.body })
    }
}
