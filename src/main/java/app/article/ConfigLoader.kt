/*
 * Holds the per-service configuration and publishes it through one shared BehaviorSubject, which
 * replays the latest config to each new subscriber. The first use of the companion registers a
 * reachability listener and calls refresh. Refresh requests the "config" resource of the current
 * service, maps the response into a ConfigLoader and emits it on the main thread.
 */
package app.article

import app.auth2.ResponseMapper
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ConfigLoader {
    var version: Int? = null
    var title: String? = null
    var url: String? = null
    var serviceId: String? = null
    @JvmField var pageViewDebounceTimeout: Int = 0
    @JvmField var imageServerUrl: String = ""
    @JvmField var radioUrl: String = ""
    /** The service shows only the home configuration of the publications hub. */
    @JvmField var isHomeOnly: Boolean = false

    companion object {

        /**
         * Holds the in-flight config request so a later refresh can dispose it.
         */
        private val disposables = CompositeDisposable()
        @JvmField
        var loading = false
        @get:Synchronized
        @get:JvmName("subject")
        val configSubject: BehaviorSubject<ConfigLoader> = BehaviorSubject.create()

        @JvmStatic
        fun getConfigSubject(): BehaviorSubject<ConfigLoader> = configSubject

        /** The config subject; subscribing gets the current config at once. */
        @JvmStatic
        fun load(): BehaviorSubject<ConfigLoader> = configSubject

        @JvmStatic
        fun refresh() {
            val service = AppContainer.peekInstance().serviceManager.currentService
            val config = configSubject.value
            if (service != null) {
                // A request starts when no config has arrived and none is loading, or when the
                // stored config's serviceId differs from the current service name; a config for
                // service "a" while "b" is current triggers a reload.
                if (config == null && !loading || config != null && service.getName() != config.serviceId) {
                    // Disposing the earlier request first stops a response for the previous
                    // service from being emitted after this one starts.
                    disposables.clear()
                    loading = true
                    RestRequest(service, "config")
                        .get()
                        .map { ResponseMapper(service, 3).apply(it) as ConfigLoader }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<ConfigLoader> { configSubject.onNext(it) },
                            ErrorHandler.INSTANCE
                        )
                        .let { disposables.add(it) }
                }
            }
        }

        init {
            AppContainer.peekInstance().coreService.subscribeReachable(ListCallback.INSTANCE)
            refresh()
        }
    }
}
