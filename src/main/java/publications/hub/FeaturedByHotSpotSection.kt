package publications.hub

import app.branding.NotificationTitlesItem
import app.featured.loadWithCallback
import app.utils.mapResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

class FeaturedByHotSpotSection(private val viewModel: PublicationsHubViewModel2) {
    suspend operator fun invoke() {
        // Hot-spot results are mapped to title items and stored on the view model before any
        // section load, so sections built by loadSections can read notificationTitles.
        viewModel.dalraVanUseCases.fetchHotSpots().mapResult {
            NotificationTitlesItem(
                it.broughtBy,
                it.complimentaryAccess,
                it.featuredCarouselTitle,
                it.sponsorBy,
            )
        }.onEach {
            viewModel.notificationTitles = it
        }.flatMapLatest {
            // flatMapLatest drops the previous inner stream whenever a new hot-spot result or
            // repository value arrives, so only the latest load callback stays active.
            viewModel.featuredContentRepository.current.flatMapLatest {
                viewModel.featuredContentRepository.loadWithCallback {
                    viewModel.loadSections()
                }
            }
        }.collect()
    }
}
