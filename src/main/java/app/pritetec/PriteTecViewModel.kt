/*
 * Builds a channels screen's list by combining two loads: the catalog fetched through
 * followingRepository and the user's favorites fetched through channelsHelper. loadFollowing marks
 * resultLiveData as loading and starts both; each completion calls publishResults, which acts only
 * once both resources hold a result. It then posts either the first error or a success list of
 * header and newspaper cells, with followed channels first and the remaining ones under a heading
 * chosen by whether any were followed. onCleared releases both loaders' pending work.
 */
package app.pritetec

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.lambdas.CatalogCache
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.zubeteandroid.R
import app.cells.CellInfo
import app.catalog2.NewspaperListLoader
import app.account.ContextResources
import app.account.Resource
import app.account.hasResult
import app.account.isSuccess
import app.newspaper.ui.ServiceLocator

internal class PriteTecViewModel(
    private val resourceManager: ContextResources
) : ViewModel() {

    internal val channelsHelper: CatalogCache =
        CatalogCache(null)
    internal val followingRepository: NewspaperListLoader =
        NewspaperListLoader(resourceManager)

    /**
     * Written both by loadNewspapers' return value and by each favorites callback; publishResults
     * reads it to decide whether favorites are done.
     */
    internal var followingState: Resource<List<Publication>>? =
        Resource.EmptyResource()

    var followedIds: List<String>? = null

    val resultLiveData: MutableLiveData<Resource<List<CellInfo>>> =
        MutableLiveData()

    override fun onCleared() {
        followingRepository.disposables.clear()
        followingRepository.helper.clear()

        channelsHelper.clear()
    }

    // Splits the catalog channels into followed ones and other sources once both loads have finished.
    private fun publishResults(vm: PriteTecViewModel) {

        // Until both are finished nothing is posted, so whichever load ends second triggers the
        // publish; a catalog error is preferred over a favorites error.
        if (vm.followingRepository.catalogResource.hasResult && vm.followingState.hasResult) {
            (
                vm.followingRepository.catalogResource as? Resource.ErrorResource<*>
                    ?: vm.followingState as? Resource.ErrorResource<*>
                )?.let {
                vm.resultLiveData.setValue(it.map(null))
                return@publishResults
            }

            // A null data value on either side yields an empty list instead of an error.
            val result =
                vm.followingState?.getData()?.let { followingList ->
                    vm.followingRepository.catalogResource.getData()?.let { channels ->

                        val followingChannels = arrayListOf<Publication>()
                        val discoveredChannels = arrayListOf<Publication>()
                        channels.forEach { publication ->
                            if (followingList.find { it.cid == publication.cid } != null) {
                                followingChannels.add(publication)
                            } else
                                discoveredChannels.add(publication)
                        }

                        val followResult = arrayListOf<CellInfo>()
                        if (followingChannels.isNotEmpty()) {
                            followResult.add(
                                CellInfo.Header(
                                    vm.resourceManager.getString(R.string.following)
                                )
                            )

                            followResult.addAll(
                                followingChannels.map {
                                    CellInfo.Newspaper(
                                        it
                                    )
                                }
                            )
                        }

                        if (discoveredChannels.isNotEmpty()) {

                            // With no followed channels the heading reads as plain sources, since
                            // no following section precedes it; for catalog A, C with no favorites
                            // the list is Sources, A, C.
                            val titleRes =
                                if (followingChannels.isEmpty()) {
                                    vm.resourceManager.getString(
                                        R.string.channels_sources
                                    )
                                }
                                else {
                                    vm.resourceManager.getString(
                                        R.string.channels_other_sources
                                    )
                                }
                            followResult.add(CellInfo.Header(titleRes))

                            followResult.addAll(
                                discoveredChannels.map {
                                    CellInfo.Newspaper(
                                        it
                                    )
                                }
                            )
                        }

                        followResult
                    }
                } ?: emptyList()

            // When the catalog is empty this posts a success with an empty list.
            vm.resultLiveData.setValue(
                Resource.SuccessResource(result, false)
            )
        }
    }

    internal fun loadFollowing() {
        // Without a service nothing loads and resultLiveData keeps its previous value.
        val service = ServiceLocator.getService() ?: return

        resultLiveData.setValue(Resource.LoadingResource())

        // The catalog is refetched only when its catalog or newspaper resource isn't a success;
        // otherwise the cached catalog is reused and only favorites reload. Both handlers end by
        // calling publishResults.
        if (!followingRepository.catalogResource.isSuccess || !followingRepository.newspapersResource.isSuccess)
            followingRepository.disposables.add(followingRepository.loadNewspapers(service).subscribe(app.catalog2.NewspaperListHandler(followingRepository, { publishResults(this) }, service), app.catalog2.ErrorHandler(followingRepository) { publishResults(this) }))
        // The favorites load runs on every call; its callback stores the new state before
        // publishing.
        followingState =
            channelsHelper.loadNewspapers(createFavoritesFilter(listOf(service))) { value ->
                followingState = value
                publishResults(this)
            }
    }
}
