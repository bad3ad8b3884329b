/*
 * Watches the service chosen for one publication. When the service differs from the last one seen,
 * it records it, saves its id to user preferences, and refreshes the publication details, edition
 * mode and subscribe button, in that order. The AtomicReference is shared with its creator, so the
 * same service emitted again does nothing.
 */
package publications.hub

import androidx.lifecycle.Observer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.atomic.AtomicReference

class PreferredServiceListener(
    private val lastSelectedService: AtomicReference<Service?>,
    private val cid: String,
    private val owner: PublicationDetailsViewModel
) : Observer<Any> {
    override fun onChanged(serviceObject: Any) {
        // Any emitted object that is not a Service throws ClassCastException here.
        val service: Service = serviceObject as Service
        if (service != lastSelectedService.get()) {
            lastSelectedService.set(service)

            // The key includes the cid, so each publication keeps its own preferred service id.
            AppContainer.peekInstance()
                .userPreferences
                .preferences
                .edit()
                .putLong(
                    "Order-PreferService-$cid",
                    service.serviceId
                )
                .apply()
            owner.updatePublicationDetails(cid)
            owner.loadEditionMode()
            owner.updateSubscribeButton()
        }
    }
}
