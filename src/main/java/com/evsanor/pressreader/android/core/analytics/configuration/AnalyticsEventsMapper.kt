/*
 * Turns raw client-config JSON into a map from service name to its parsed analytics configuration,
 * using one shared Gson instance. A config that is not an object, or whose analytics member is
 * missing or is not an object, yields an empty map.
 */
package com.evsanor.pressreader.android.core.analytics.configuration

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Reads the "analytics" object of the client config: one ServiceConfiguration per service name.
 */
class AnalyticsEventsMapper {
    companion object {
        private val gson = Gson()

        fun mapRawConfigs(config: JsonElement): HashMap<String, ServiceConfiguration> {
            val result = hashMapOf<String, ServiceConfiguration>()
            val analytics = config.takeIf { it.isJsonObject }?.asJsonObject?.get("analytics")
            if (analytics != null && analytics.isJsonObject) {
                for ((name, value) in analytics.asJsonObject.entrySet()) {
                    result[name] = gson.fromJson(value, ServiceConfiguration::class.java)
                }
            }
            return result
        }
    }
}
