/*
 * Runs one reachability pass for a ServiceReachability. On its first run it fills the shared list
 * with every service. It then groups enabled services by resolved server url, probes the groups in
 * a fixed fallback order, and replaces and publishes the shared list when its id sum changes.
 * Finally it fills in missing emails and re-probes the coarse online flag, which is limited to one
 * probe per 300000 ms unless forced.
 */
package com.evsanor.pressreader.android.core

import android.text.TextUtils
import app.account.NetworkUtils
import app.catalog4.BaseUrlLoader
import app.catalog4.ServerRequest
import kotlin.math.abs
import timber.log.Timber
import lh.ServiceRepository

class ReachabilityUpdater(
    private val reachability: ServiceReachability,
    private val forceRefresh: Boolean
) : TaskExecutor.CancellableTask() {

    /**
     * Probes when forced or when the last probe is more than 300000 ms old, stamping the time
     * first. When NetworkUtils.isNetworkStateChanged() is false, the flag becomes false without a
     * probe.
     */
    private fun refreshOnlineStatus(force: Boolean) {
        if (force ||
            abs(System.currentTimeMillis() - reachability.lastProbeTime) > 300000L
        ) {
            reachability.lastProbeTime = System.currentTimeMillis()

            reachability.networkReachable = if (NetworkUtils.isNetworkStateChanged()) {
                reachability.reachabilityService.isServiceReachable(null, 10000)
            } else {
                false
            }
        }
    }

    public override fun run() {
        // A zero refresh time marks the first run, so the shared list then starts out holding
        // every service.
        if (reachability.lastRefreshTime == 0L) {
            synchronized(reachability.reachableServices) {
                reachability.reachableServices.addAll(reachability.serviceManager.allServices)
            }
        }

        reachability.lastRefreshTime = System.currentTimeMillis()
        // This id sum of the list before the pass is what decides later whether anything is
        // published.
        val old = synchronized(reachability.reachableServices) { ServiceManager.sumOfIds(reachability.reachableServices) }
        val force = forceRefresh

        if (force) reachability.lastProbeTime = 0

        val reachable = ArrayList<Service>()
        val available = NetworkUtils.isNetworkStateChanged()

        // When this is false, reachable stays empty, and the list is emptied if the old sum was
        // not zero.
        if (available) {
            val all = reachability.serviceManager.allServices

            val active: MutableMap<String, MutableList<Service>> = HashMap()
            val optedOut: MutableMap<String, MutableList<Service>> = HashMap()
            val enabled: MutableMap<String, MutableList<Service>> = HashMap()

            for (service in all) {
                val baseUrl = ServerRequest.resolveServerUrl(service)

                // isOffline and not opted out goes to active, isOffline and opted out goes to
                // optedOut, and everything else goes to enabled. Each group is then probed in that
                // order.
                if (service.isOffline) {
                    if (service.optedOut) {
                        reachability.addToGroup(optedOut, baseUrl!!, service)
                    } else {
                        reachability.addToGroup(active, baseUrl!!, service)
                    }
                } else {
                    reachability.addToGroup(enabled, baseUrl!!, service)
                }
            }

            // fall back to the next group only when the previous one yields nothing
            reachability.addReachableFromGroups(reachable, active, force)
            if (reachable.isEmpty()) reachability.addReachableFromGroups(reachable, enabled, force)
            if (reachable.isEmpty()) reachability.addReachableFromGroups(reachable, optedOut, force)
        }

        val updated = ServiceManager.sumOfIds(reachable)

        Timber.tag("ServiceReachability")
        Timber.d("reachable: $reachable")

        // Example: ids 1 and 2 (sum 3) becoming just id 1 (sum 1) replaces the list, publishes it
        // and forces a probe.
        if (old != updated) {
            synchronized(reachability.reachableServices) {
                reachability.reachableServices.clear()
                reachability.reachableServices.addAll(reachable)
            }

            reachability.publishReachable()

            Timber.tag("ServiceReachability")
            Timber.d("reachable notifyChanged")

            // This forced probe stamps lastProbeTime, so the unforced call at the end of run then
            // does nothing.
            refreshOnlineStatus(true)
        }

        for (service in reachable) {
            // A fetch failure for one service is logged, and the loop goes on to the next.
            if (service.isOffline && TextUtils.isEmpty(service.email)) {
                try {
                    service.email = BaseUrlLoader.fetchBaseUrl(service)
                    ServiceRepository.update(service)
                } catch (throwable: Throwable) {
                    Timber.e(throwable)
                }

            }
        }

        refreshOnlineStatus(false)
    }
}
