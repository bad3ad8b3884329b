/*
 * Handles the prompt checkbox toggle: it reports ALLOWED or DENIED to analytics, then passes the
 * new checked state to the repository's setEnabled.
 */
package autotranslate2

import analytics.AnalyticsTracker
import android.widget.CompoundButton

class AllowToggleListener(
    private val fragment: AutoTranslateSettingsFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val permissionStatus = if (isChecked) {
            AnalyticsTracker.PermissionStatus.ALLOWED
        } else {
            AnalyticsTracker.PermissionStatus.DENIED
        }
        fragment.viewModel.analyticsService.onActionTaken(permissionStatus)
        fragment.viewModel.autoTranslationRepository.setEnabled(isChecked)
    }
}
