// Stand-in for the configuration part of the app's server: the service configuration ("config")
// and the client configuration ("v1/clientconfig") that the start loads. Each is one JSON object
// the server holds; a PUT or POST merges the fields it is sent into it, a GET answers what it holds.
// The client configuration starts with the sections the client reads, in their plainest form: the
// sign-in and account-management providers (ui.signIn, ui.manageAccount: none), the analytics
// services (none) and the translation languages (none).
// The XML request ping is answered here too.
package stubserver.areas

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer

class ConfigArea : StubServer.Area {
    override fun install(server: StubServer) {
        for (path in listOf("config", "v1/clientconfig")) {
            server.route("*", path) { call, _ ->
                val sent = JsonParser.parseString(call.body.ifEmpty { "{}" })
                if (!sent.isJsonObject) return@route StubServer.error(400, "A JSON object is expected")
                val held = held(server, path)
                synchronized(held) {
                    sent.asJsonObject.entrySet().forEach { (key, value) -> held.add(key, value) }
                }
                StubServer.json(held.toString())
            }
            server.route("GET", path) { _, _ -> StubServer.json(held(server, path).toString()) }
        }
        // The XML ping (app.catalog4.ConnectivityChecker): a running server answers it with no error.
        LibraryArea.xmlTypes(server)["ping"] = { StubServer.xml("<nd><response><error-code>0</error-code></response></nd>") }
    }

    private fun held(server: StubServer, path: String): JsonObject =
        server.data.getOrPut("config:$path") {
            if (path == "v1/clientconfig") JsonParser.parseString(CLIENT_CONFIG).asJsonObject else JsonObject()
        } as JsonObject

    companion object {
        const val CLIENT_CONFIG = """{"ui":{"signIn":{"externalSystems":[]},"manageAccount":{"externalSystems":[]}},""" +
            """"analytics":{},"translation":{"enable":true,"languages":{}}}"""
    }
}
