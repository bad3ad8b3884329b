/*
 * Serves two bindings chosen by constructor. Built with a ContextModule, id 0 returns whatever the
 * module's provide makes from the injected Context; built with two providers, id 1 returns a new
 * SearchViewModel over a PublicationSearch and the AppConfiguration on every call.
 */
package app.di4

import android.content.Context
import dagger.internal.Factory
import app.catalog.lambdas.PublicationSearch
import config.AppConfiguration
import javax.inject.Provider
import modules.ContextModule
import app.search.SearchViewModel

class ContextServiceFactory private constructor(
    val delegateId: Int,
    val delegate: Provider<*>,
    val dependency: Any?
) : Factory<Any> {
    constructor(delegate: Provider<*>, dependency: Provider<*>) : this(1, delegate, dependency)
    /**
     * The module becomes dependency and the context provider delegate, the reverse of the argument
     * order.
     */
    constructor(second: ContextModule, first: Provider<*>) : this(0, first, second)

    override fun get(): Any {
        // delegateId selects which of the two bindings this factory serves
        return when (delegateId) {
            0 -> {
                val module: ContextModule = dependency as ContextModule
                val context: Context = delegate!!.get() as Context
                module.provide(context)
            }
            else -> {
                val publicationSearch: PublicationSearch = delegate!!.get() as PublicationSearch
                val appConfiguration: AppConfiguration = (dependency as Provider<*>).get() as AppConfiguration
                return SearchViewModel(publicationSearch, appConfiguration)
            }
        }
    }
}
