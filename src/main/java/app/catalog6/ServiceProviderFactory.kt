/*
 * ServiceProviderFactory is a Dagger Provider whose kind chooses what get builds. Kind 0 builds an
 * EditionStorage from a Context provider and a Gson provider. Kind 1 asks an OnlineServicesClient
 * to create ApiService. Any other kind wraps a Context in ContextResources.
 */
package app.catalog6

import android.content.Context
import app.account.ContextResources
import app.di4.AppModule as CommandStartListener
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.catalog.EditionStorage
import app.di4.AppModule
import network.BaseServiceClient
import network.OnlineServicesClient
import app.api.ApiService
import dagger.internal.Provider
import java.util.Objects

class ServiceProviderFactory(
    val owner: Any,
    val dependency: javax.inject.Provider<*>,
    val kind: Int
) : Provider<Any> {

    /**
     * The parameters arrive as (dependency, owner) but are forwarded as (owner, dependency). With
     * kind 0, this makes the first argument the Gson provider and the second the Context provider.
     */
    constructor(dependency: javax.inject.Provider<*>, owner: javax.inject.Provider<*>) : this(owner, dependency, 0)

    override fun get(): Any {
        when (kind) {
            0 -> {
                val context = dependency.get() as Context
                val gson = (owner as javax.inject.Provider<*>).get() as Gson
                return EditionStorage(context, gson)
            }
            1 -> {
                val appModule = owner as AppModule
                val client: BaseServiceClient = dependency.get() as OnlineServicesClient
                // If createService returns null, NullPointerException is thrown with the
                // Dagger-style message instead of a null being provided.
                return Objects.requireNonNull(
                    client.createService(ApiService::class.java),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
            else -> {
                val listener = owner as CommandStartListener
                val context = dependency.get() as Context
                return ContextResources(context)
            }
        }
    }
}
