package app.services

import app.catalog4.ServerRequest

/** Maps services to the server they talk to: the server mode picked in the debug panel. */
class ServiceMapper {
    /** The server mode services are mapped to. */
    var serverName: String? = null

    /** The base URL of that server mode, as ServerRequest knows it (null for an unknown mode). */
    var serverUrl: String? = null
        private set

    fun applyServerName(name: String) {
        serverName = name
        serverUrl = ServerRequest.serverUrls[name]
    }
}
