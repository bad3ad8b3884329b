/*
 * Reacts to navigation events on the home feed fragment while the given lifecycle is at least
 * resumed. A home-navigation event may show the onboarding-finished banner, report that the banner
 * was shown through the presenter, and then rebuild the feed. A last-token event scrolls the list
 * to the adapter item that carries that token. Collection runs inside the caller's coroutine and
 * suspends there until the flow completes.
 */
package app.homefeed

import app.obdeto.HomeFeedFragment

import analytics.AnalyticsTracker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import app.onboarding.OnboardingBannerHelper
import kotlinx.coroutines.flow.Flow

internal class HomeFeedEventCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<NavigationEvent>,
    private val fragment: HomeFeedFragment,
    private val presenter: HomePresenter,
    private val setUpFeed: () -> Unit
) {
    suspend fun collect() {
        // Collection pauses whenever the lifecycle drops below RESUMED and continues when it
        // returns, so the fragment's views are touched only while it is resumed.
        lifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
            flow.collect {
                fragment.apply {
                    if (it == NavigationEvent.HomeNavigation) {
                        // The banner, the analytics record and the feed setup all depend on this
                        // setting for the home destination; when it returns false, the event is
                        // dropped.
                        if (presenter.userSettings.shouldShowScreen("DESTINATION_SCREEN_HOME")) {
                            OnboardingBannerHelper(requireContext()).showOnboardingFinishedBanner(
                                dialogRouter,
                                "DESTINATION_SCREEN_HOME"
                            )
                            presenter.setAction(
                                HomeFeedEvent.OnTrackAnalyticsEvent(
                                    card = AnalyticsTracker.CardType.PersonalizationCompleted,
                                    action = AnalyticsTracker.DialogAction.Presented,
                                    context = AnalyticsTracker.HomeTab.ForYou
                                )
                            )
                            // Feed setup comes last, after the banner is shown and its
                            // presentation is recorded.
                            setUpFeed()
                        }
                    } else if (it is NavigationEvent.OnLastTokenProvided) {
                        // An empty token is ignored, so neither a scan nor a scroll takes place.
                        if (it.lastToken.isNotEmpty()) {
                            // This stays -1 when no item matches, and the check below treats that
                            // as nothing to scroll to.
                            var lastSelection = -1

                            val count = adapter.itemCount
                            if (count > 0) {
                                for (i in 0 until count) {
                                    // Null items are skipped. The first item whose inner token
                                    // equals the last token wins; a null inner item or token never
                                    // matches.
                                    val item = adapter.getItem(i) ?: continue
                                    if (it.lastToken == item.item?.token) {
                                        lastSelection = i
                                        break
                                    }
                                }
                            }

                            // The list only scrolls forward. With the match at index 7 and the
                            // first visible position at 2, it scrolls; if the first visible
                            // position is 7 or later, it does not.
                            if (lastSelection >= 0 && lastSelection > layoutManager.findFirstVisibleItemPosition()) {
                                val manager = recyclerView?.layoutManager
                                if (manager is LinearLayoutManager) {
                                    // A linear manager places the item at the top edge with offset
                                    // 0; other managers only bring it into view.
                                    manager.scrollToPositionWithOffset(lastSelection, 0)
                                } else {
                                    manager?.scrollToPosition(lastSelection)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
