package app.environment

import app.catalog4.ServerRequest

/** The server environment the app talks to: production, or one of the test servers. */
enum class Environment {
    PRODUCTION, TEST;

    companion object {
        /** Production while ServerRequest points at the "Productive" server. */
        @JvmStatic
        fun current(): Environment = if (ServerRequest.serverKey == "Productive") PRODUCTION else TEST
    }
}
