// Stand-in for the device part of the app's server: the XML request get-activations lists the
// devices signed in to the account that the request's user-name names (AccountsArea's account,
// whose devices AuthArea's sign-in adds), unregister signs one of them out (the activation-number
// sent) and answers with the error code 0, or 1 when there is no such device. register-device
// registers this device with the service named by its service-name before any sign-in
// (AuthorizationManager.registerDevice) and answers with the device account: a new activation
// number and id, the service's URL (this server) and name; the service's registrations are no
// account's devices. Tests and the start add registrations with add().
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

class DevicesArea : StubServer.Area {

    /** One device (registered, or signed in to an account); the times are in seconds. */
    class Device(val activationNumber: String, val clientNumber: String, val clientName: String, val lastActiveAt: Long, val createdAt: Long)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-activations"] = { call ->
            val items = account(server, call)?.devices.orEmpty().joinToString("") {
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
            val removed = account(server, call)?.devices?.removeIf { it.activationNumber == number } == true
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

        /** The account whose devices the request asks about: the one its user-name (an e-mail) names. */
        private fun account(server: StubServer, call: StubServer.Call) = USER.find(call.body)?.groupValues?.get(1)
            ?.let { name -> AccountsArea.accounts(server).values.firstOrNull { it.email.equals(AccountsArea.unescape(name), true) } }

        @Suppress("UNCHECKED_CAST")
        fun devices(server: StubServer, serviceName: String): MutableList<Device> =
            server.data.getOrPut(DEVICES + serviceName) { CopyOnWriteArrayList<Device>() } as MutableList<Device>

        fun add(server: StubServer, serviceName: String, device: Device) = devices(server, serviceName).add(device)
    }
}
