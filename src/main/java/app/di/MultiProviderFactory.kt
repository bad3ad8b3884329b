package app.di

import app.content.ContentConfig
import app.hub.HubViewModel
import dagger.internal.Factory
import network.BaseServiceClient
import network.OnlineServicesClient
import app.permissions.NotificationPermissionChecker
import javax.inject.Provider
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.account.ContextResources

/**
 * One factory class with two behaviours chosen by caseId: 0 builds the featured-content API, 1
 * builds the hub view-model factory. The constructor used fixes which one it is.
 */
class MultiProviderFactory : Factory<Any> {
    @JvmField
    val caseId: Int

    @JvmField
    val source: Any

    @JvmField
    val provider: Provider<*>

    /**
     * caseId 1: provider gives ContextResources and source is a Provider of the notification
     * permission checker.
     */
    constructor(provider: Provider<*>, source: Provider<*>) {
        caseId = 1
        this.provider = provider
        this.source = source
    }

    override fun get(): Any {
        when (caseId) {
            0 -> {
                val apiProvider: BaseServiceClient = provider.get() as OnlineServicesClient
                // The featured-content API answers on the service's server: each call goes to the
                // server the XML requests use, with its path under the client's base URL kept.
                val base = apiProvider.retrofit.baseUrl().toString()
                val client = apiProvider.client.newBuilder().addInterceptor { chain ->
                    val request = chain.request()
                    val serviceUrl = app.catalog4.ServerRequest.resolveServerUrl(app.newspaper.ui.ServiceLocator.getService())?.toHttpUrlOrNull()
                    val url = serviceUrl?.resolve(request.url.toString().removePrefix(base))
                    chain.proceed(if (url == null) request else request.newBuilder().url(url).build())
                }.build()
                val result = apiProvider.retrofit.newBuilder().client(client).build().create(ContentConfig::class.java)
                // A null from the API provider throws instead of being returned.
                return result
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }

            else -> {
                val resources = provider.get() as ContextResources
                val permissionChecker = (source as Provider<*>).get() as NotificationPermissionChecker
                val viewModelFactory = HubViewModel(resources, permissionChecker)
                return viewModelFactory
            }
        }
    }

    /**
     * caseId 0: source is the module and is never used in get(); provider must give a
     * OnlineServicesClient, otherwise the cast fails.
     */
    constructor(source: ContentModule, provider: Provider<*>) {
        caseId = 0
        this.source = source
        this.provider = provider
    }
}
