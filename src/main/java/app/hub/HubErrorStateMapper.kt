/*
 * Picks the resource the hub shows for a banner load. Data passes through unchanged in two cases:
 * while latest issues are shown but explicitly uninitialized, or when a success holds any item. An
 * error becomes a retryable-looking connection error message, and anything else becomes a loading
 * resource.
 */
package app.hub

import banner.BannerData
import com.evsanor.zubeteandroid.R
import app.account.Resource
import app.account.Resource.ErrorResource
import app.account.Resource.LoadingResource
import app.account.Resource.SuccessResource
import app.account.isError

internal class HubErrorStateMapper(private val viewModel: HubViewModel) :
    (Resource<BannerData>) -> Resource<BannerData> {

    override fun invoke(resource: Resource<BannerData>): Resource<BannerData> {
        var result: Resource<BannerData> = resource
        val showLatest = viewModel.showLatestIssues
        val initialized = viewModel.initialized
        // initialized is nullable; null counts as initialized here, so only an explicit false
        // keeps the resource unchanged.
        if (showLatest && initialized != null && !initialized) {
            result = resource
        } else if (resource is SuccessResource && resource.run {
                data.banners.isNotEmpty() ||
                        data.sections.isNotEmpty() ||
                        data.newspapers.isNotEmpty()
            }
        ) {
            result = resource
        } else if (resource.isError) {
            result = ErrorResource(
                viewModel.resources.getString(R.string.error_connection),
                true
            )
        } else {
            // A success with no banners, sections or newspapers also lands here and is shown as
            // loading.
            result = LoadingResource()
        }

        return result
    }
}
