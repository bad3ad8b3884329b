/*
 * Keeps one BehaviorSubject of subscription state per service and updates it from event-bus
 * events, all handled on the main thread. Pair and service events call loadService, which marks an
 * idle subject as loading and starts a status request; that request's handlers publish success or
 * error back into the same subject. Pair and flag events also remove the subjects of services the
 * service manager no longer lists, and the handlers check the cache so a removed service gets no
 * late update. A loaded-subscription event updates an existing subject but never creates one.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import android.content.Context
import app.account.Resource
import app.account.SubscriptionState
import app.account.isIdle
import on.EventBus
import app.catalog4.SubscriptionStatusClient
import app.events.ServiceEvent
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.events.UserSubscriptionLoadedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager

class ServiceCatalogRepository(val context: Context, val serviceManager: ServiceManager) {

    val subscriptions = CompositeDisposable()
    /**
     * Entries are created lazily by getOrCreateSubject and removed by removeStaleServices. The
     * event handlers touch the map only from the main thread.
     */
    val servicesCache = HashMap<Service, BehaviorSubject<Resource<SubscriptionState>>>()

    init {

        // Stale entries are pruned before loading, so the paired service is loaded into a cache
        // that matches the manager's current list.
        subscriptions.add(
            EventBus.INSTANCE.observe(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    removeStaleServices()
                    loadService(event.service)
                }
        )

        subscriptions.add(
            EventBus.INSTANCE.observe(ServiceFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeStaleServices()
                }
        )

        // Uses getSubject, not getOrCreateSubject, so a status for a service that has no subject
        // is dropped.
        subscriptions.add(
            EventBus.INSTANCE.observe(UserSubscriptionLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    getSubject(event.service)?.onNext(Resource.SuccessResource(event.status, false))
                }
        )

        // Resets the subject to empty before calling loadService, which starts a request only when
        // the current value counts as idle.
        subscriptions.add(
            EventBus.INSTANCE.observe(ServiceEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    getOrCreateSubject(event.service).onNext(Resource.EmptyResource())
                    loadService(event.service)
                }
        )
    }

    fun removeStaleServices() {
        val activeServices = serviceManager.allServices

        // Removes entries through the iterator, because removing from the map during a for-each
        // would throw ConcurrentModificationException.
        val it = servicesCache.iterator()
        while (it.hasNext()) {
            val (service: Service, _) = it.next()
            if (!activeServices.contains(service)) {
                it.remove()
            }
        }
    }

    /**
     * Returns the service's subject at once. The request runs asynchronously, and its outcome
     * arrives later as a new value on that subject.
     */
    fun loadService(service: Service): BehaviorSubject<Resource<SubscriptionState>> {
        val subject = getOrCreateSubject(service)
        val currentValue = subject.value

        // Avoid reloading
        if (currentValue.isIdle) {
            // Published before subscribing, so observers see the loading state while the request
            // is in flight.
            subject.onNext(Resource.LoadingResource())

            val subscriptionState = SubscriptionStatusClient.observeSubscriptionStatus(service)
                .observeOn(AndroidSchedulers.mainThread())
            // The success and error handlers check the owner's cache before publishing, so a
            // service removed while its request runs is not updated.
            val observer = ConsumerSingleObserver<SubscriptionState>(
                { ServiceSuccessHandler(this, service, subject)(it) },
                { ServiceErrorHandler(this, service, subject)(it) },
            )
            // Adding the observer lets disposing the composite cancel the request.
            // doAfterTerminate then deletes it from the composite without disposing it, so
            // finished requests do not pile up.
            subscriptions.add(observer)
            subscriptionState.doAfterTerminate { subscriptions.delete(observer) }.subscribe(observer)
        }

        return subject
    }

    fun getOrCreateSubject(service: Service): BehaviorSubject<Resource<SubscriptionState>> {
        val cached = getSubject(service)
        if (cached != null) {
            return cached
        } else {
            // New subjects start with an empty resource, so a new subscriber receives a value
            // immediately.
            val subject = BehaviorSubject.createDefault<Resource<SubscriptionState>>(Resource.EmptyResource())
            servicesCache[service] = subject
            return subject
        }
    }

    /**
     * Returns null for a null service or for a service with no subject, and never creates a
     * subject.
     */
    fun getCurrentValue(service: Service?): Resource<SubscriptionState>? =
        service?.let { getSubject(it) }?.value

    fun getSubject(service: Service): BehaviorSubject<Resource<SubscriptionState>>? = servicesCache[service]
}
