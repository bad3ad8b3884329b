/*
 * Supplies objects for dependency injection through one provider class, and get builds a new
 * object on every call with no caching.
 */
package app.account

import android.content.ComponentName
import android.content.Context
import app.catalog4.ConnectivityChecker
import app.media.MediaServiceConnection
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.radio.v2.service.RadioService

/**
 * One class serves two providers chosen by variant: 0 builds ServiceReachability, any other value
 * builds MediaServiceConnection.
 */
class ProviderFactory private constructor(private val variant: Int,
                                          private val dependency: javax.inject.Provider<*>,
                                          private val secondDependency: Any) : dagger.internal.Provider<Any> {
    /**
     * Variant 0 takes two providers, resolved only when get runs, so get always reads their
     * current values.
     */
    constructor(dependency: javax.inject.Provider<*>, secondDependency: javax.inject.Provider<*>) :
            this(0, dependency, secondDependency)
    /**
     * This constructor takes its arguments in the opposite order, so storage lands in
     * secondDependency and the context comes from dependency.
     */
    constructor(storage: Any, dependency: javax.inject.Provider<*>) : this(1, dependency, storage)

    override fun get(): Any {
        return when(variant) {
            0 -> {
                val connectivityChecker = dependency.get() as ConnectivityChecker
                // This cast holds only for objects from the variant 0 constructor, which stores a
                // provider here.
                val serviceManager = (secondDependency as javax.inject.Provider<*>).get() as ServiceManager
                return ServiceReachability(connectivityChecker, serviceManager)
            }
            else -> {
                val context = dependency.get() as Context
                return MediaServiceConnection(context, ComponentName(context, RadioService::class.java))
            }
        }
    }
}
