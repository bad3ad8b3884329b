package app.catalog4

import app.article.ConfigLoader
import app.auth2.ResponseMapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import json.JsonUtils
import logging.Logger

/** Reads one service's configuration (its "config" answer) when the service holds none yet. */
object ServiceConfigLoader {

    /** Blocks until the service answers, so it runs off the main thread; null when it can't. */
    @JvmStatic
    fun load(service: Service): ConfigLoader? = try {
        RestRequest(service, "config").get().map { json ->
            val config = ResponseMapper(service, 3).apply(json) as ConfigLoader
            config.isHomeOnly = JsonUtils.getBoolean(json, "config.catalog.homeOnly", false)
            service.configuration = config
            config
        }.blockingGet()
    } catch (e: Exception) {
        Logger.log(e)
        null
    }
}
