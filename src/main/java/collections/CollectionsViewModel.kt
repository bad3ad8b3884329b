package collections

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ListResponse
import app.account.Resource
import jm.CreateCollectionEvent
import on.EventBus
import app.article.ArticleCollection
import app.catalog4.CollectionApi
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The collections the popup lists for an edition: the ones its opener handed over, or else the
 * user's collections loaded from the active service.
 */
class CollectionsViewModel : ViewModel() {
    val collections = MutableLiveData<ListResponse<ArticleCollection>>()
    val title = MutableLiveData<String>()

    private val disposables = CompositeDisposable()

    /** Where creating a new collection from the popup stands; an error stays until the next try. */
    val state = MutableLiveData<Resource<Collection>>(Resource.EmptyResource())

    /** Asks for a new collection: the screen that creates collections answers the bus event. */
    fun createNewCollection() {
        state.value = Resource.LoadingResource()
        EventBus.post(CreateCollectionEvent(2))
    }

    private val appConfiguration get() = AppContainer.peekInstance().appConfiguration

    /** OEM apps show their logo in place of the title. */
    fun showLogo(): Boolean = appConfiguration.oem.enabled

    val tintLogo: Boolean
        get() = appConfiguration.settings.tintLogo

    fun load(edition: String, given: List<Collection>?, profileId: String?) {
        title.value = AppContainer.peekInstance().networkClient.findNewspaper(null, edition)?.title.orEmpty()
        if (given != null) {
            collections.value = ListResponse.ResourceSuccess(ArticleCollection(given).also {
                it.cid = edition
                it.profileId = profileId
            })
            return
        }
        val service = AppContainer.peekInstance().serviceManager.getActiveService()
        if (service == null) {
            collections.value = ListResponse.Empty()
            return
        }
        collections.value = ListResponse.Loading()
        disposables.add(CollectionApi.loadCollections(service)
            .map { json ->
                ArticleCollection.from(json.asJsonArray).also {
                    it.cid = edition
                    it.profileId = profileId
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loaded -> collections.value = if (loaded.isEmpty()) ListResponse.Empty() else ListResponse.ResourceSuccess(loaded) },
                { error -> collections.value = ListResponse.ResourceError(error) }
            ))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
