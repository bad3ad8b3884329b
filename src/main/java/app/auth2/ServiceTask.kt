/*
 * Runs one of two loads as a Callable, chosen by type: 0 loads through a ConfigSource's loader,
 * while any other value sends get-config for a Service. parseService uses type 1 and waits for it.
 */
package app.auth2

import app.account.ValueHolder
import app.catalog4.ConfigEndTextListener
import app.catalog4.ConfigStartElementListener
import app.catalog4.ServerRequest
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class ServiceTask(val connection: Any, val type: Int) : Callable<Any> {
    override fun call() = if (type == 0) {
        (connection as ConfigSource).loader.load()
    } else {
        val service = connection as Service
        val xmlRequest = ServerRequest("get-config", false)
        val valueHolder = ValueHolder<Any>()
        // Filled by the listeners on "string" elements while the response is parsed during the
        // send; insertion order is kept in the returned map.
        val linkedHashMap = LinkedHashMap<Any, Any>()
        val child = xmlRequest.responseElement.getChild("string")
        child.setEndTextElementListener(
            ConfigEndTextListener(
                linkedHashMap as MutableMap<Any?, Any?>,
                valueHolder as ValueHolder<Any?>
            )
        )
        val startChild = xmlRequest.responseElement.getChild("string")
        startChild.setStartElementListener(ConfigStartElementListener(valueHolder as ValueHolder<Any?>))
        xmlRequest.sendRequestWithDefaultTimeout(service, null as String?)
        linkedHashMap
    }
}
