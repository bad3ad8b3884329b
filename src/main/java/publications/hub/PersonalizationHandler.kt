/*
 * On a personalization event, marks the hub screen as loaded, posts true to its loading LiveData
 * and tracks a presented personalization-completed card. Before the screen has loaded, this
 * happens only when the local store destination is enabled in the user preferences. Once loaded,
 * every event repeats the same three steps.
 */
package publications.hub

import analytics.AnalyticsTracker
import app.di4.AppContainer
import app.events.PersonalizationEvent

class PersonalizationHandler(
    private val screen: PublicationsHubViewModel2
) : (PersonalizationEvent) -> Unit {
    override fun invoke(trigger: PersonalizationEvent) {
        // The preference is read only while the screen is not yet loaded; if it is disabled, the
        // event changes nothing.
        if (!screen.loaded) {
            val featured = AppContainer.peekInstance().userPreferences
                .isDestinationEnabled("DESTINATION_SCREEN_LOCAL_STORE")
            if (featured) {
                screen.loaded = true
                screen.isLoadingLive.postValue(true)
                screen.sessionInfo.track(
                    AnalyticsTracker.CardType.PersonalizationCompleted,
                    AnalyticsTracker.DialogAction.Presented,
                    AnalyticsTracker.HomeTab.Publications
                )
            }
        } else {
            screen.loaded = true
            screen.isLoadingLive.postValue(true)
            screen.sessionInfo.track(
                AnalyticsTracker.CardType.PersonalizationCompleted,
                AnalyticsTracker.DialogAction.Presented,
                AnalyticsTracker.HomeTab.Publications
            )
        }
    }
}
