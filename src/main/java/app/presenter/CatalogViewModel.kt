/*
 * Holds LiveData for catalog, profile and collections, each starting as EmptyResource. loadProfile
 * fetches the profile on io and publishes results on the main thread; on success, while the
 * feature flag is off, it chains a collections fetch for that profile id, drops the selected
 * collection and publishes the rest. Every subscription goes into one CompositeDisposable that
 * onCleared disposes, so callbacks stop once the view model is cleared.
 */
package app.presenter

import app.account.ContextResources
import app.account.Resource
import androidx.lifecycle.ViewModel
import app.article.ArticleCollection
import app.catalog4.CollectionsRepository
import app.catalog4.ProfileRepository
import app.di4.AppContainer
import app.ext.toErrorStateWithManager
import app.newspaper.ui.ServiceLocator
import app.profile.UserProfile
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class CatalogViewModel(val resourcesManager: ContextResources) : ViewModel() {

    private val catalogLazy = lazy {
        AppContainer.peekInstance().networkClient
    }

    val catalogState = MutableLiveData<Resource<Publication>>()
    var selectedCollection: Collection? = null
    val profileState = MutableLiveData<Resource<String>>()
    val collectionsState = MutableLiveData<Resource<ArticleCollection>>()
    var currentProfileId: String? = null
    private val disposables = CompositeDisposable()

    init {
        catalogState.setValue(Resource.EmptyResource())
        profileState.setValue(Resource.EmptyResource())
        collectionsState.setValue(Resource.EmptyResource())
    }

    fun isFeatureEnabled(): Boolean {
        return AppContainer.peekInstance().appConfiguration.featureConfig.enabled
    }

    fun loadProfile() {
        val service = ServiceLocator.getService()
        // Later calls return early while profileState is Loading, Success or Error, so the profile
        // is fetched at most once until someone resets it to EmptyResource; without a service
        // nothing changes.
        if (service == null || profileState.getValue() !is Resource.EmptyResource) return
        profileState.setValue(Resource.LoadingResource())
        // A null currentProfileId is sent as an empty string.
        val profileSingle = ProfileRepository.fetchProfile(service, currentProfileId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val profileObserver = profileSingle.subscribe({ profile ->
            profileState.setValue(Resource.SuccessResource(profile.profileId, false))
            // Collections are loaded separately only while the feature is off.
            if (!isFeatureEnabled()) {
                val profileId = profile.profileId
                // ParseJsonArray runs inside map, before observeOn, so the JSON is parsed on the
                // io thread.
                val collectionsSingle = CollectionsRepository.fetchCollections(service, profileId).map(ParseJsonArray::invoke)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                val collectionsObserver = collectionsSingle.subscribe({ collections: ArticleCollection ->
                    // Leave out the currently selected collection.
                    for (index in collections.indices) {
                        if (collections[index].id == selectedCollection?.id) {
                            collections.removeAt(index)
                            break
                        }
                    }
                    // The list is tagged with the profile id it was fetched for.
                    collections.profileId = profileId
                    collectionsState.setValue(Resource.SuccessResource(collections, false))
                }, { error: Throwable ->
                    collectionsState.setValue(error.toErrorStateWithManager(resourcesManager))
                })
                // The nested subscription is added too, so clearing also cancels a collections
                // fetch still in flight.
                disposables.add(collectionsObserver)
            }
        }, { error: Throwable ->
            profileState.setValue(error.toErrorStateWithManager(resourcesManager))
        })
        disposables.add(profileObserver)
    }

    /**
     * Disposing cancels pending fetches, so no result is set on the LiveData afterwards.
     */
    override fun onCleared() {
        disposables.dispose()
    }

}
