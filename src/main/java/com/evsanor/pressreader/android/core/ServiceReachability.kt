/*
 * Holds the shared list of reachable services and publishes copies of it through a BehaviorSubject
 * delivered on the main thread. Every access to the list locks on the list itself. Refreshes run
 * as ReachabilityUpdater tasks on a single TaskExecutor. They are scheduled at construction, on
 * network changes after the first publish, on pairing and on flag events, and on stale reads.
 * Queries copy the list, drop services the ServiceManager no longer holds, and derive answers such
 * as the best or default reachable service.
 */
package com.evsanor.pressreader.android.core

import app.account.NetworkUtils
import app.account.ServiceOnlineComparator
import app.catalog4.ConnectivityChecker
import app.di4.AppContainer
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.LinkedList
import timber.log.Timber
import kotlin.math.abs
import on.EventBus

class ServiceReachability constructor(
    val reachabilityService: ConnectivityChecker,
    val serviceManager: ServiceManager
) {
    private val handler: TaskExecutor = TaskExecutor("ServiceReachability", 1, 1)

    private val subjectDisposable: Disposable
    private val serviceChangeSubscription: Disposable

    /**
     * Both times are written by ReachabilityUpdater. A value of 0 means no refresh or probe yet,
     * which makes the next staleness check pass.
     */
    var lastRefreshTime: Long = 0
    var lastProbeTime: Long = 0

    var networkReachable: Boolean = false

    /**
     * Shared with ReachabilityUpdater and the event handlers, so every read and write must lock on
     * this list.
     */
    val reachableServices: MutableList<Service> = ArrayList()

    private val notifySubscription: Disposable

    val reachabilitySubject: BehaviorSubject<List<Service>> = BehaviorSubject.create()

    /**
     * Services that are not enabled are dropped here. The rest are appended to the list for their
     * base url, and a list is created on the first service for that url.
     */
    fun addToGroup(groups: MutableMap<String, MutableList<Service>>, baseUrl: String, service: Service) {
        if (service.isEnabled()) {
            val group: MutableList<Service>?

            if (!groups.containsKey(baseUrl)) {
                group = LinkedList<Service>()
                groups[baseUrl] = group
            } else {
                group = groups[baseUrl]
            }

            group?.add(service)
        }
    }

    /**
     * Only the first service of each group is probed, and the whole group is added or skipped on
     * that result. Unforced, a group is also kept when that first service was accessed within
     * 300000 ms, even if the probe fails.
     */
    fun addReachableFromGroups(reachable: MutableList<Service>, groups: Map<String, List<Service>>, force: Boolean) {
        for (services in groups.values) {
            // Groups are only ever created holding one service, so index 0 exists.
            val s = services[0]

            val reachServer = reachabilityService.isServiceReachable(s, 3000)

            if (force) {
                if (reachServer) reachable.addAll(services)
            } else {
                if (abs(s.lastAccessTime - System.currentTimeMillis()) <= 300000 || reachServer) {
                    reachable.addAll(services)
                }
            }
        }
    }

    /**
     * Also clears lastProbeTime so the coarse online probe is not held back by its 300000 ms
     * limit.
     */
    fun forceRefresh() {
        lastProbeTime = 0

        if (AppContainer.exists()) {
            handler.execute(ReachabilityUpdater(this, true))
        }
    }

    fun getReachableServices(currentServices: Boolean): List<Service> {
        val reachable: MutableList<Service>
        synchronized(reachableServices) {
            // Copied under the lock so the filtering below runs without holding it.
            reachable = ArrayList(reachableServices)
        }

        val mutableServices = serviceManager.allServices

        var needsRefresh = false
        var hasOffline = false
        var index = 0
        while (index < reachable.size) {
            val s = reachable[index]
            // A service the manager no longer holds is dropped and triggers a staleness-gated
            // refresh. Example: after removal of B, [A, B] becomes [A].
            if (!mutableServices.contains(s)) {
                reachable.removeAt(index)
                needsRefresh = true
                continue
            }
            hasOffline = hasOffline or s.isOffline
            index++
        }

        if (needsRefresh) refreshIfStale()
        // With currentServices set, isOffline services win. Example: [A (isOffline), B] becomes
        // [A], while [B] alone stays [B] because nothing in it is isOffline.
        if (currentServices && hasOffline && reachable.isNotEmpty()) {
            var i = 0
            while (i < reachable.size) {
                if (!reachable[i].isOffline) {
                    reachable.removeAt(i)
                } else {
                    i++
                }
            }
        }

        return reachable
    }

    interface ReachabilityListener : Consumer<List<Service>>

    fun hasReachableActive(): Boolean {
        val services = serviceManager.allServices

        for (service in services) {
            if (service.isOffline && !service.optedOut && isReachable(service)) {
                return true
            }
        }

        return false
    }

    val isDefaultReachable: Boolean
        get() {
            val available = NetworkUtils.isNetworkStateChanged()

            if (available) {
                val reachable = getReachableServices(false)

                // True only with network, some reachable service, no reachable active service and
                // an enabled default service.
                if (!reachable.isEmpty() && !hasReachableActive() && serviceManager.defaultService != null) {
                    val defaultService = serviceManager.defaultService

                    if (defaultService == null) {
                        return false
                    } else {
                        return defaultService.isEnabled()
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        }

    fun isReachable(service: Service?): Boolean {
        synchronized(reachableServices) {
            return !reachableServices.isEmpty() && reachableServices.contains(service)
        }
    }

    fun subscribeReachable(listener: ReachabilityListener): Disposable {
        synchronized(reachabilitySubject) {
            // The first subscriber triggers a staleness-gated refresh; BehaviorSubject then
            // replays the latest list to each new subscriber.
            if (!reachabilitySubject.hasValue()) refreshIfStale()

            return reachabilitySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener)
        }
    }

    fun publishReachable(): Result<Unit> {
        return runCatching {
            // Passes a copy of the shared list taken under its lock; a failure is logged instead of thrown.
            reachabilitySubject.onNext(synchronized(reachableServices) { ArrayList(reachableServices) })
        }.onFailure { Timber.e(it) }
    }

    fun hasNoReachableService(): Boolean {
        val available = NetworkUtils.isNetworkStateChanged()

        if (!available) return false

        val reachable = getReachableServices(false)

        // With reachable services, the answer comes from whether the first is not isOffline. With
        // none, it comes from whether the default service is reachable. With no services at all,
        // it is the coarse online flag.
        return if (!reachable.isEmpty()) {
            !reachable[0].isOffline
        } else if (!serviceManager.allServices.isEmpty()) {
            val defaultService = serviceManager.defaultService
            defaultService != null && isReachable(defaultService)
        } else {
            networkReachable
        }
    }

    /**
     * Changes and returns the given list: the priority service is added if missing, everything is
     * sorted by ServiceOnlineComparator, and the priority service goes to the front only if it is
     * reachable.
     */
    fun sortWithPriority(list: MutableList<Service>, priority: Service?): List<Service> {
        val reachable = getReachableServices(false)

        if (priority != null && !list.contains(priority)) {
            list.add(priority)
        }

        list.sortWith(ServiceOnlineComparator(reachable))

        if (priority != null && reachable.contains(priority)) {
            list.remove(priority)
            list.add(0, priority)
        }

        return list
    }

    /** Whether the build works online, i.e. was not built for offline mode. */
    val isOnlineEnabled: Boolean
        get() = !NetworkUtils.offlineMode

    fun isOnline(): Boolean = networkReachable

    /** Whether an active service is reachable. */
    fun isOffline(): Boolean = hasReachableActive()

    fun isAvailable(service: Service?): Boolean = isReachable(service)

    fun isAvailable(): Boolean = isDefaultReachable

    fun getAvailableServices(currentServices: Boolean): List<Service> = getReachableServices(currentServices)

    fun getActiveServices(currentServices: Boolean): List<Service> = getReachableServices(currentServices)

    fun refresh() = refreshIfStale()

    /**
     * Refreshes when more than 300000 ms have passed; a zero lastRefreshTime always counts as
     * stale.
     */
    fun refreshIfStale() {
        if (abs(System.currentTimeMillis() - lastRefreshTime) > 300000) scheduleRefresh(this)
    }

    companion object {
        private fun scheduleRefresh(e: ServiceReachability) {
            if (AppContainer.exists()) {
                e.handler.execute(ReachabilityUpdater(e, false))
            }
        }
    }

    /**
     * This block runs after reachableServices and reachabilitySubject are set up, because it is
     * declared after them; keep it below those properties.
     */
    init {

        // schedule refresh on network status changes
        subjectDisposable = NetworkUtils.observeNetwork {
            // Network changes only reschedule once something has been published, leaving the first
            // refresh to the call at the end of this block.
            if (reachabilitySubject.hasValue()) {
                scheduleRefresh(this)
            }
        }

        serviceChangeSubscription = (EventBus.instance
            .observe(ServicePairEvent::class.java)
            .observeOn(Schedulers.computation())
            .subscribe { event: ServicePairEvent ->
                // immediately place pairing service to reachable list
                val pairedService = event.service
                if (pairedService != null) {
                    val shouldPublish: Boolean
                    synchronized(reachableServices) {
                        shouldPublish = !reachableServices.contains(pairedService)
                        if (shouldPublish) {
                            reachableServices.add(pairedService)
                        }
                    }
                    if (shouldPublish) {
                        publishReachable()
                    }
                }

                // ...then re-check reachability
                scheduleRefresh(this)
            })

        // only flag events marked as notifying are handled
        notifySubscription = (EventBus.instance.observe(ServiceFlagEvent::class.java)
            .filter(ServiceFlagEvent::enabled)
            .observeOn(Schedulers.computation())
            .subscribe { event: ServiceFlagEvent ->
                val service = event.service
                if (service != null) {
                    val removed: Boolean
                    synchronized(reachableServices) {
                        removed = reachableServices.remove(service)
                    }
                    if (removed) {
                        publishReachable()
                    }

                    // Runs for any non-null service, whether or not it was in the list.
                    scheduleRefresh(this)
                }
            })

        scheduleRefresh(this)
    }

    val reachable: List<Service>
        get() {
            return getReachableServices(true)
        }

    val bestService: Service?
        get() {
            // A reachable isOffline service is returned first. Otherwise the default service is
            // preferred if reachable, then the latest service if reachable, then the first
            // reachable one. With nothing reachable, it is default or else latest.
            val reachable = getReachableServices(true)

            if (hasReachableActive()) {
                for (s in reachable) {
                    if (s.isOffline) {
                        return s
                    }
                }
            }

            val defaultService = serviceManager.defaultService
            val latest = serviceManager.latestService

            return if (!reachable.isEmpty()) {
                if (reachable.contains(defaultService)) defaultService else if (!reachable.contains(latest)) reachable[0] else latest
            } else {
                defaultService ?: latest
            }
        }
}
