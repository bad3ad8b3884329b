/*
 * When the flag is true and the preferences still allow it, shows the onboarding-finished banner
 * keyed to the local store destination through the owner's dialogRouter.
 */
package app.details.observers

import app.di4.AppContainer
import app.onboarding.OnboardingBannerHelper

class LocalStoreDialogObserver(private val owner: PublicationsFragment2) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            val userPreferences = AppContainer.instance.userPreferences
            val key = "DESTINATION_SCREEN_LOCAL_STORE"
            // The same key is used to check the preference and to show the banner.
            if (userPreferences.shouldShow(key)) {
                OnboardingBannerHelper(owner.getSafeContext())
                    .showOnboardingFinishedBanner(owner.dialogRouter, key)
            }
        }
    }
}
