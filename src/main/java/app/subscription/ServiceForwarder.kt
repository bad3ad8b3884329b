/*
 * Adapts a select-service action to a one-argument function that passes each service to its
 * callback.
 */
package app.subscription

import com.evsanor.pressreader.android.core.Service
import app.billing2.NewsAction

class ServiceForwarder(private val base:NewsAction.SelectService) : kotlin.jvm.functions.Function1<Service,Unit> {
    override fun invoke(service: Service) {
        base.callback(service)
    }
}
