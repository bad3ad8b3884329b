/*
 * Publishes an error state, built with the owner's context, into a service's subject, but only
 * while the owner still caches that service, so errors for removed services are dropped.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.account.Resource
import app.account.SubscriptionState
import app.ext.toErrorState
import com.evsanor.pressreader.android.core.Service

class ServiceErrorHandler(
    val owner: ServiceCatalogRepository,
    val service: Service,
    val subject: BehaviorSubject<Resource<SubscriptionState>>,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (owner.servicesCache.containsKey(service)) {
            subject.onNext(throwable.toErrorState(owner.context))
        }
    }
}
