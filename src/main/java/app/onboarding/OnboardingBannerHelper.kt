/*
 * Shows the onboarding-finished banner for a screen: on tablets as a dialog in the fragment's
 * child manager, and on phones opened as a fragment.
 */
package app.onboarding

import android.content.Context

import com.evsanor.pressreader.android.core.RouterFragment

import device.DeviceInfo
import app.di4.AppContainer

class OnboardingBannerHelper(context: Context) {

    fun showOnboardingFinishedBanner(fragment: RouterFragment?, screenName: String) {
        // The screen's flag is cleared before showing, so with a null fragment the banner is
        // skipped but still counted as shown.
        AppContainer.peekInstance().userPreferences.preferences.edit()
            .putBoolean("need_show_onboarding_finished_banner" + screenName, false)
            .apply()
        val bannerFragment = AppContainer.peekInstance().favoritesStore.fragmentFactory
            .createOnboardingFinishedFragment(screenName)
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let { childFragmentManager ->
                bannerFragment.show(childFragmentManager, "OnBoardingFinishedFragment")
            }
        } else if (fragment != null) {
            fragment.openFragment(bannerFragment)
        }
    }

}
