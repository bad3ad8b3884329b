/*
 * Intents for the home feed presenter: an empty no-op and a request to record an analytics card
 * action.
 */
package app.homefeed

import analytics.AnalyticsTracker
import app.mvi.AccountsIntentBase

interface HomeFeedEvent : AccountsIntentBase {
    object Empty : HomeFeedEvent
    data class OnTrackAnalyticsEvent(
        val card: AnalyticsTracker.CardType,
        val action: AnalyticsTracker.DialogAction,
        val context: AnalyticsTracker.HomeTab
    ) : HomeFeedEvent
}
