/*
 * Turns a successful banner resource that has no banners, sections or newspapers into an
 * EmptyResource; every other resource passes through unchanged.
 */
package app.hub

import banner.BannerData
import app.account.Resource
import app.account.Resource.SuccessResource

internal class HubEmptyStateMapper(
    private val viewModel: HubViewModel
) : (Resource<BannerData>) -> Resource<BannerData> {

    override fun invoke(resource: Resource<BannerData>): Resource<BannerData> {
        // While showLatestIssues is true the result is never empty, even for blank data.
        val isEmpty = !viewModel.showLatestIssues &&
                resource is SuccessResource &&
                resource.data.run {
                    banners.isEmpty() && sections.isEmpty() && newspapers.isEmpty()
                }

        return if (isEmpty) Resource.EmptyResource() else resource
    }
}
