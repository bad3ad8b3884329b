/*
 * Decides whether to ask for notification permission by combining a stored preference, the
 * platform permission state, the terms flag and the privacy policy configuration.
 */
package app.permissions

import android.Manifest
import config.AppConfiguration
import app.config.UserSettings
import flags.AppFlags
import notifications.NotificationPermission

class NotificationPermissionChecker(
    val userSettings: UserSettings,
    val permissionHelperWrapper: NotificationPermission,
    val appConfiguration: AppConfiguration,
) {
    fun shouldShowNotificationsRequest(): Boolean {
        val hasAcceptedTerms = AppFlags.termsAccepted
        val privacyPolicyConfigured = !appConfiguration.privacyPolicy.missing
        val notificationRequestNotShownYet: Boolean =
            userSettings.preferences.getBoolean("show_notifications_request", true)
        val permissionDenied =
            !permissionHelperWrapper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)

        // All four conditions must hold. Accepted terms alone make the result false, even when
        // everything else is true.
        return notificationRequestNotShownYet &&
                permissionDenied &&
                !hasAcceptedTerms &&
                privacyPolicyConfigured
    }
}
