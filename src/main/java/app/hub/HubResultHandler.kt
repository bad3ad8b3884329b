/*
 * Publishes newly loaded banner data to the view model's items, then fills in latest issues for
 * its newspapers through the issues pager cache. With a special section, each newspaper is looked
 * up under its own service-and-cid key and results go to updateServiceNewspapers. Otherwise all
 * newspapers share one key built from their joined cids and results go to mergeNewspapers. When no
 * service is current, items stay as a LoadingResource.
 */
package app.hub

import banner.BannerData
import app.di4.AppContainer
import app.account.Resource.ErrorResource
import app.account.Resource.LoadingResource
import app.account.Resource.SuccessResource
import app.account.dataOf
import app.account.hasResult

internal class HubResultHandler(
    private val viewModel: HubViewModel
) : (BannerData) -> Unit {

    override fun invoke(banner: BannerData) {
        // hasSpecialSection is nullable; null takes the else branch, the same as false.
        if (viewModel.hasSpecialSection == true) {
            with(viewModel) {
                // Assigning value, not postValue, makes the data readable at once, which the reads
                // below rely on; this must run on the main thread.
                itemsLiveData.value = LoadingResource(banner)

                val service = AppContainer.getInstance().getServiceManager().getCurrentService()
                if (service != null) {
                    val newspapers = itemsLiveData.value.dataOf()?.newspapers ?: emptyList()
                    val items = itemsLiveData.value.dataOf()

                    // With no newspapers to fill, the data is published as success and the pager
                    // is skipped.
                    if (newspapers.isEmpty() && items != null) {
                        itemsLiveData.value = SuccessResource(items, false)
                    } else {
                        // Loads each newspaper on its own and stops at the first error.
                        for (newspaper in newspapers) {
                            val cid: String = newspaper.newspaper.cid
                            val key = Pair(service, cid)

                            // The lambda receives results the pager delivers; the value returned
                            // now is handled just below.
                            val result = latestIssuesPager.getCachedIssues(key) {
                                updateServiceNewspapers(it, key)
                            }

                            // Loading or other results move on to the next newspaper without
                            // updating anything here.
                            when (result) {
                                is SuccessResource<*> -> updateServiceNewspapers(
                                    result,
                                    key
                                )
                                is ErrorResource<*> -> {
                                    updateServiceNewspapers(
                                        result,
                                        key
                                    ); break
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        } else {
            if (banner.newspapers.isEmpty()) {
                viewModel.itemsLiveData.value = SuccessResource(banner, false)
            } else {
                // In the all-sections view the newspapers are published as they are, with no issue
                // lookup.
                if (viewModel.isAllSection) {
                    viewModel.itemsLiveData.value = SuccessResource(banner, false)
                } else {
                    viewModel.itemsLiveData.value = LoadingResource(banner)
                    val service = AppContainer.getInstance().getServiceManager().getCurrentService()
                    if (service != null) {
                        val newspapers = viewModel.itemsLiveData.value.dataOf()?.newspapers ?: emptyList()
                        // Example: cids a and b give the key (service, "a,b"), so the same
                        // newspaper list in the same order reuses one cache entry.
                        val key = Pair(service, newspapers.joinToString(",", transform = CidSelector))

                        val result = viewModel.latestIssuesPager.getCachedIssues(key) {
                            viewModel.mergeNewspapers(it)
                        }
                        // A null value, or one for which hasResult is false, is not merged here.
                        if (result != null) {
                            if (result.hasResult) viewModel.mergeNewspapers(result)
                        }
                    }
                }
            }
        }
    }
}
