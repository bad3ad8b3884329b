package app.books3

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

/**
 * Holds one subject per service so every observer of a service shares the latest Resource; entries
 * are dropped once the service leaves the service manager.
 */
class ServiceCatalogRepository(val context: Context, val serviceManager: ServiceManager) {

    val subscriptions = hq.a_2()
    val servicesCache = HashMap<Service, cr.a_2<Resource<SubscriptionState>>>()

    init {

        subscriptions.b(
            EventBus.INSTANCE.observe(ServicePairEvent::class.java)
                .i(gq.a_2.a())
                .j { event ->
                    removeStaleServices()
                    // Pruning first keeps a removed service from being reloaded through a stale
                    // cache entry.
                    loadService(event.service)
                }
        )

        subscriptions.b(
            EventBus.INSTANCE.observe(ServiceFlagEvent::class.java)
                .i(gq.a_2.a())
                .j {
                    // A flag change can remove services, so only pruning is needed here.
                    removeStaleServices()
                }
        )

        subscriptions.b(
            EventBus.INSTANCE.observe(UserSubscriptionLoadedEvent::class.java)
                .i(gq.a_2.a())
                .j { event ->
                    getSubject(event.service)?.b(Resource.SuccessResource(event.data, false))
                }
        )

        subscriptions.b(
            EventBus.INSTANCE.observe(ServiceEvent::class.java)
                .i(gq.a_2.a())
                .j { event ->
                    getOrCreateSubject(event.service).b(Resource.EmptyResource())
                    // Resetting to empty first makes the idle check in loadService pass, forcing a
                    // fresh fetch even if a result was cached.
                    loadService(event.service)
                }
        )
    }

    fun removeStaleServices() {
        val activeServices = serviceManager.allServices

        // An explicit iterator lets entries be removed while walking the map without a concurrent
        // modification error.
        val it = servicesCache.iterator()
        while (it.hasNext()) {
            val (service: Service, _) = it.next()
            if (!activeServices.contains(service)) {
                it.remove()
            }
        }
    }

    fun loadService(service: Service): cr.a_2<Resource<SubscriptionState>> {
        val subject = getOrCreateSubject(service)
        // Only an idle subject starts a request, so repeated calls while loading or after success
        // return the existing subject without a second fetch.
        val currentValue = subject.x()

        // Avoid reloading
        if (currentValue.isIdle()) {
            subject.b(Resource.LoadingResource())

            val subscriptionState = SubscriptionStatusClient.fetchSubscriptionState(service)
                .t(gq.a_2.a())
            val observer = mq.g_2<SubscriptionState>(
                ServiceSuccessHandler(this, service, subject),
                ServiceErrorHandler(this, service, subject),
            )
            subscriptionState.b(observer)
            // Adding the observer to the subscriptions container ties the request's lifetime to
            // this repository.
            subscriptions.b(observer)
        }

        return subject
    }

    /**
     * Always returns the same subject for a service until it is pruned; a new subject starts as
     * EmptyResource.
     */
    fun getOrCreateSubject(service: Service): cr.a_2<Resource<SubscriptionState>> {
        val cached = getSubject(service)
        if (cached != null) {
            return cached
        } else {
            val subject = cr.a_2.w<Resource<SubscriptionState>>(Resource.EmptyResource())
            servicesCache[service] = subject
            return subject
        }
    }

    /**
     * Returns null both for a null service and for a service with no cached subject.
     */
    fun getCurrentValue(service: Service?): Resource<SubscriptionState>? =
        service?.let { getSubject(it) }?.x()

    fun getSubject(service: Service): cr.a_2<Resource<SubscriptionState>>? = servicesCache[service]
}
