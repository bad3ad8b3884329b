// Stand-in for the device part of the app's server: the XML request get-activations lists the
// devices signed in to the account named by the request's service-name, unregister signs one of
// them out (the activation-number sent) and answers with the error code 0, or 1 when there is no
// such device. register-device signs this device in to the service named by its service-name
// (AuthorizationManager.registerDevice) and answers with the device account: a new activation
// number and id, the service's URL (this server) and name. Tests and the start add devices with add().
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

class DevicesArea : StubServer.Area {

    /** One signed-in device; the times are in seconds. */
    class Device(val activationNumber: String, val clientNumber: String, val clientName: String, val lastActiveAt: Long, val createdAt: Long)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-activations"] = { call ->
            val items = devices(server, service(call)).joinToString("") {
                "<activation activation-number=\"${it.activationNumber}\" client-number=\"${it.clientNumber}\" " +
                    "client-name=\"${it.clientName}\" last-active-at=\"${it.lastActiveAt}\" created-at=\"${it.createdAt}\"/>"
            }
            StubServer.xml("<nd><response><error-code>0</error-code>$items</response></nd>")
        }
        LibraryArea.xmlTypes(server)["register-device"] = { call ->
            val name = service(call)
            val client = CLIENT.find(call.body)?.groupValues?.get(1) ?: ""
            val now = System.currentTimeMillis() / 1000
            val device = Device("A" + (devices(server, name).size + 1) + now, client, CLIENT_NAME.find(call.body)?.groupValues?.get(1) ?: "", now, now)
            add(server, name, device)
            StubServer.xml("<nd><response><error-code>0</error-code><activation-number>${device.activationNumber}</activation-number>" +
                "<activation-id>${device.activationNumber}</activation-id><service-url>${server.url}</service-url>" +
                "<service-name>$name</service-name><user-name>${USER.find(call.body)?.groupValues?.get(1) ?: ""}</user-name></response></nd>")
        }
        LibraryArea.xmlTypes(server)["unregister"] = { call ->
            val number = ACTIVATION.find(call.body)?.groupValues?.get(1)
            val removed = devices(server, service(call)).removeIf { it.activationNumber == number }
            StubServer.xml("<nd><response><error-code>${if (removed) 0 else 1}</error-code></response></nd>")
        }
    }

    companion object {
        const val DEVICES = "devices."
        private val SERVICE = Regex("<service-name>([^<]*)</service-name>")
        private val ACTIVATION = Regex("<activation-number>([^<]*)</activation-number>")
        private val CLIENT = Regex("<client-number>([^<]*)</client-number>")
        private val CLIENT_NAME = Regex("<client-name>([^<]*)</client-name>")
        private val USER = Regex("<user-name>([^<]*)</user-name>")

        private fun service(call: StubServer.Call) = SERVICE.find(call.body)?.groupValues?.get(1) ?: ""

        @Suppress("UNCHECKED_CAST")
        fun devices(server: StubServer, serviceName: String): MutableList<Device> =
            server.data.getOrPut(DEVICES + serviceName) { CopyOnWriteArrayList<Device>() } as MutableList<Device>

        fun add(server: StubServer, serviceName: String, device: Device) = devices(server, serviceName).add(device)
    }
}
