/*
 * Collects notification-title results from fetchHotSpots, skips failed ones where getOrNull gives
 * null, and for each success stores a rebuilt NotificationTitlesItem on the view model's sections
 * and calls updateNotification on the main thread.
 */
package app.catalog.ui

import app.branding.NotificationTitlesItem
import com.evsanor.pressreader.android.ui.IssueViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun initMirovikObserver(viewModel: IssueViewModel) {
    // collectLatest cancels unfinished handling of an older result when a newer one arrives.
    viewModel.getDalraVanUseCases.fetchHotSpots().collectLatest { result ->
        val data: NotificationTitlesItem? = result.getOrNull()
        if (data != null) {
            withContext(Dispatchers.Main) {
                viewModel.sections.notificationTitlesItem =
                    NotificationTitlesItem(
                        data.broughtBy,
                        data.complimentaryAccess,
                        data.featuredCarouselTitle,
                        data.sponsorBy
                    )
                viewModel.updateNotification()
            }
        }
    }
}
