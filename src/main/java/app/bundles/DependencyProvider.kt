/*
 * Builds a new object on each get, chosen by which constructor was used: the context and
 * repository providers yield a SubscriptionBundleManager, while the module constructor yields a
 * one-element HashSet holding the tracker from its provider.
 */
package app.bundles

import android.content.Context
import analytics.AnalyticsTracker2
import app.books3.ServiceCatalogRepository
import modules.AppModule
import inject.Provider

class DependencyProvider : Provider<Any> {
    /**
     * 0 selects the manager branch in get; any other value takes the tracker branch.
     */
    val kind: Int
    val provider: javax.inject.Provider<*>
    val dependency: Any

    constructor(provider: javax.inject.Provider<*>, dependency: javax.inject.Provider<*>) {
        kind = 0
        this.provider = provider
        this.dependency = dependency
    }

    constructor(dependency: AppModule, provider: javax.inject.Provider<*>) {
        kind = 1
        this.dependency = dependency
        this.provider = provider
    }

    override fun get(): Any {
        return when (kind) {
            0 -> {
                val context = provider.get() as Context
                val repository = (dependency as javax.inject.Provider<*>).get() as ServiceCatalogRepository
                SubscriptionBundleManager(context, repository)
            }
            else -> {
                val tracker = provider.get() as AnalyticsTracker2
                HashSet(listOf(tracker))
            }
        }
    }
}
