// Stand-in for the resources part of the app's server: the XML request get-base-urls answers the
// base urls of the downloadable resources (online view files, fonts, books APIs ...) the server
// holds, each as a service element with its name, version and urls. Tests and the start add
// resources with put().
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class ResourcesArea : StubServer.Area {

    /** One resource: its version and the urls it is served from. */
    class Resource(val version: String, val urls: List<String>)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-base-urls"] = { _ ->
            val services = resources(server).entries.joinToString("") { (name, resource) ->
                "<service name=\"$name\" version=\"${resource.version}\">" +
                    resource.urls.joinToString("") { "<url>$it</url>" } + "</service>"
            }
            StubServer.xml("<nd><response><error-code>0</error-code>$services</response></nd>")
        }
    }

    companion object {
        private const val RESOURCES = "resources"

        @Suppress("UNCHECKED_CAST")
        fun resources(server: StubServer): MutableMap<String, Resource> =
            server.data.getOrPut(RESOURCES) { ConcurrentHashMap<String, Resource>() } as MutableMap<String, Resource>

        fun put(server: StubServer, name: String, resource: Resource) {
            resources(server)[name] = resource
        }
    }
}
