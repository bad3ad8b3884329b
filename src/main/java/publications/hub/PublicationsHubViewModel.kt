/*
 * Drives the publications hub's loading flag and state from the event bus: a checked pairing event
 * loads that service's catalog, and a flag event resets the hub state. When a catalog is still
 * updating, the view model waits for its first item event before clearing the loading flag. All
 * subscriptions share one disposable container, which is cleared together with the view model.
 */
package publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import on.EventBus
import app.catalog6.CatalogRegistry
import app.events.CatalogWithItems
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.BiConsumerSingleObserver

class PublicationsHubViewModel: ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Starts as false so observers get a value before any load.
     */
    val isLoading = MutableLiveData<Boolean>().apply { value = false }
    val hubState = MutableLiveData<BaseState>()

    init {
        disposables.add(EventBus.instance.listen(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> event.service?.takeIf { it.checked }?.let {
                    loadCatalog(it)
                } })

        disposables.add(EventBus.instance.listen(ServiceFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    hubState.postValue(BaseState.DefaultState())
                })
    }

    fun loadCatalog(service: Service) {
        // When the registry returns a null catalog, nothing happens.
        CatalogRegistry.getOrCreateCatalog(service,false)?.let { catalog ->
            if (catalog.isUpdating()) {
                isLoading.postValue(true)
                // Takes the first item event for this catalog; if the stream completes before one
                // arrives, an event for the catalog with an empty item list is emitted instead.
                EventBus.instance.listen(CatalogWithItems::class.java)
                        .filter { it.catalog == catalog }
                        .first(CatalogWithItems(catalog, emptyList()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(BiConsumerSingleObserver<CatalogWithItems> { result: CatalogWithItems?, throwable: Throwable? ->
                            result?.also {
                                // Results for any other catalog are filtered out before this point.
                                // Direct set is allowed because results are observed on the
                                // main thread.
                                isLoading.value = false
                                hubState.postValue(BaseState.DefaultState())
                            }
                        })
                        .also { disposables.add(it) }
            }
            else {
                // A catalog that is not updating resets state without loading.
                hubState.postValue(BaseState.DefaultState())
            }
        }
    }

    /**
     * Disposes every bus subscription, including pending catalog waits.
     */
    override fun onCleared() {
        disposables.clear()
    }

}
