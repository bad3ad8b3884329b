/*
 * Serves two bindings chosen by constructor. Built with a ServiceModule, id 0 takes the
 * BaseServiceClient from its provider and returns the ServiceApi implementation that the client
 * creates. Built with two providers, id 1 wraps the ContextResources and the AppConfiguration in a
 * new ConfiguredResources.
 */
package app.di4

import app.account.ContextResources
import dagger.internal.Factory
import config.AppConfiguration
import javax.inject.Provider
import network.BaseServiceClient
import network.BaseServiceClient as ServiceClient
import app.network.ServiceModule
import remote.ServiceApi
import resources.ConfiguredResources

class MixedServiceFactory private constructor(
    val delegateId: Int,
    val delegate: Provider<*>,
    val dependency: Any?
) : Factory<Any> {
    constructor(delegate: Provider<*>, dependency: Provider<*>) : this(1, delegate, dependency)
    /**
     * The module goes to dependency and the client provider to delegate, the reverse of the
     * argument order.
     */
    constructor(second: ServiceModule, first: Provider<*>) : this(0, first, second)

    override fun get(): Any {
        // delegateId selects which of the two bindings this factory serves
        return when (delegateId) {
            0 -> {
                val module: ServiceModule = dependency as ServiceModule
                val provider: ServiceClient = delegate!!.get() as BaseServiceClient
                provider.createService(ServiceApi::class.java)!!
            }
            else -> {
                val resources: ContextResources = delegate!!.get() as ContextResources
                val appConfiguration: AppConfiguration = (dependency as Provider<*>).get() as AppConfiguration
                return ConfiguredResources(resources, appConfiguration)!!
            }
        }
    }
}
