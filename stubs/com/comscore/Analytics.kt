// Stand-in for the comScore SDK (com.comscore:android-analytics): its configuration and the
// hidden events it is given are kept in memory instead of being sent.
package com.comscore

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object Analytics {
    class Configuration {
        val publisherClients = CopyOnWriteArrayList<PublisherConfiguration>()
        var implementationValidationMode = false
            private set

        fun addClient(client: PublisherConfiguration) {
            publisherClients.add(client)
        }

        fun enableImplementationValidationMode() {
            implementationValidationMode = true
        }
    }

    private val configuration = Configuration()
    val hiddenEvents = CopyOnWriteArrayList<Map<String, String>>()
    var started = false
        private set

    @JvmStatic
    fun getConfiguration(): Configuration = configuration

    @JvmStatic
    fun start(context: Context) {
        started = true
    }

    @JvmStatic
    fun notifyHiddenEvent(labels: Map<String, String>) {
        if (started) hiddenEvents.add(HashMap(labels))
    }
}
