package app.presenter

import app.account.ContextResources
import app.account.Resource
import app.article.ArticleCollection
import app.catalog4.CollectionsRepository
import app.catalog4.ProfileRepository
import app.di4.AppContainer
import app.ext.toErrorStateWithManager
import app.newspaper.ui.ServiceLocator
import app.profile.UserProfile
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class CatalogViewModel(val resourcesManager: ContextResources) : r1.v() {

    /**
     * Resolved on first use only, so the container may be set up after construction.
     */
    private val catalogLazy = lazy {
        AppContainer.peekInstance().networkClient
    }

    val catalogState = r1.n_2<Resource<Publication>>()
    var selectedCollection: Collection? = null
    val profileState = r1.n_2<Resource<String>>()
    val collectionsState = r1.n_2<Resource<ArticleCollection>>()
    var currentProfileId: String? = null
    private val disposables = hq.a_2()

    /**
     * Every state starts empty; loadProfile relies on an empty profile state to decide whether to
     * run.
     */
    init {
        catalogState.k(Resource.EmptyResource())
        profileState.k(Resource.EmptyResource())
        collectionsState.k(Resource.EmptyResource())
    }

    fun isFeatureEnabled(): Boolean {
        return AppContainer.peekInstance().appConfiguration.featureConfig.enabled
    }

    fun loadProfile() {
        val service = ServiceLocator.getService()
        // Runs once: any state other than empty, including loading or error, blocks a second load.
        if (service == null || profileState.d() !is Resource.EmptyResource) return
        profileState.k(Resource.LoadingResource())
        // A missing profile id is sent as an empty string.
        val profileSingle = ProfileRepository.fetchProfile(service, currentProfileId ?: "")
                .C(br.a_2.c)
                .t(gq.a_2.a())
        val profileObserver = mq.g_2<UserProfile>({ profile ->
            profileState.k(Resource.SuccessResource(item = profile.profileId, isPartial = false))
            // Collections are loaded separately only while the feature is off.
            if (!isFeatureEnabled()) {
                val profileId = profile.profileId
                // Both singles are parsed into ArticleCollection by ParseJsonArray.
                val collectionsSingle = sq.s_2(CollectionsRepository.fetchCollections(service, profileId), ParseJsonArray)
                        .C(br.a_2.c)
                        .t(gq.a_2.a())
                val collectionsObserver = mq.g_2<ArticleCollection>({ collections: ArticleCollection ->
                    // Leave out the currently selected collection.
                    for (index in collections.indices) {
                        // With no selected collection, only items whose id is null match.
                        if (collections[index].id == selectedCollection?.id) {
                            collections.removeAt(index)
                            break
                        }
                    }
                    // Stamped after filtering so consumers know which profile the list belongs to.
                    collections.profileId = profileId
                    collectionsState.k(Resource.SuccessResource(item = collections, isPartial = false))
                }, { error: Throwable ->
                    collectionsState.k(error.toErrorStateWithManager(resourcesManager))
                })
                collectionsSingle.b(collectionsObserver)
                // Registered so clearing the view model cancels the nested request too.
                disposables.b(collectionsObserver)
            }
        }, { error: Throwable ->
            profileState.k(error.toErrorStateWithManager(resourcesManager))
        })
        profileSingle.b(profileObserver)
        disposables.b(profileObserver)
    }

    /**
     * Disposes both the profile and collections subscriptions when the view model is cleared.
     */
    override fun e() {
        disposables.d()
    }

}
