/*
 * Publishes a loaded subscription state into a service's subject and then posts a
 * subscription-updated event. Both steps happen only while the owner still caches the service, so
 * results for removed services are ignored.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.account.Resource
import app.account.SubscriptionState
import on.EventBus
import app.events.ServiceSubscriptionUpdatedEvent
import com.evsanor.pressreader.android.core.Service

class ServiceSuccessHandler(
    val owner: ServiceCatalogRepository,
    val service: Service,
    val subject: BehaviorSubject<Resource<SubscriptionState>>,
) : (SubscriptionState) -> Unit {
    override fun invoke(state: SubscriptionState) {
        if (owner.servicesCache.containsKey(service)) {
            subject.onNext(Resource.SuccessResource(state, false))
            EventBus.INSTANCE.post(ServiceSubscriptionUpdatedEvent())
        }
    }
}
