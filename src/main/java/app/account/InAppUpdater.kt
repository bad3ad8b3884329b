/*
 * Checks Google Play for an app update when constructed and, unless it already asked within four
 * days, starts an immediate or flexible update flow. It registers itself for install-state events.
 * A failure shows an error snackbar, and a finished download shows a snackbar whose restart action
 * completes the update. installMode records the type of the last flow started, which
 * UpdateStateListener reads.
 */
package app.account

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import logging.Logger

class InAppUpdater(var activity: Activity) : InstallStateUpdatedListener {
    var installMode: Int = 0
    val preferences = AppContainer.peekInstance().userPreferences
    val snackbarDelay = 500
    /**
     * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, which still fits in an Int.
     */
    val askIntervalMillis: Int = 4 * 24 * 60 * 60 * 1000 //4 days
    /**
     * Compared against clientVersionStalenessDays, so it is a count of days an update has been
     * known.
     */
    val minUpdateCount = 20
    val appUpdateManager: AppUpdateManager

    init {
        this.appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info: AppUpdateInfo ->
            val lastAsksAt = preferences.sharedPreferences.getLong("update_version_last_time_ask", 0)
            // A stored 0 means never asked. Otherwise, asking 3 days ago skips this check, while 5
            // days ago lets it proceed.
            val hasAskedRecently = lastAsksAt != 0L &&
                    System.currentTimeMillis() - preferences.sharedPreferences.getLong("update_version_last_time_ask", 0) <= askIntervalMillis
            if (!hasAskedRecently && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The ask time is stored before the flow starts, so the four-day wait applies even
                // if the user declines.
                preferences.sharedPreferences.edit().putLong("update_version_last_time_ask", System.currentTimeMillis()).apply()
                // Priority above 3 prefers an immediate flow and falls back to flexible when only
                // that is allowed.
                if (info.updatePriority() > 3) {
                    if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) startUpdate(info, AppUpdateType.IMMEDIATE)
                    else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) startUpdate(info, AppUpdateType.FLEXIBLE)
                } else {
                    val stalenessDays = info.clientVersionStalenessDays()
                    // For lower priority, an update known for at least 20 days forces an immediate
                    // flow if allowed; otherwise a flexible flow is tried.
                    if (stalenessDays != null && stalenessDays!! >= minUpdateCount && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) startUpdate(info, AppUpdateType.IMMEDIATE)
                    else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) startUpdate(info, AppUpdateType.FLEXIBLE)
                }
            }
        }
        // Registration makes onStateUpdate receive the install progress of flexible updates.
        appUpdateManager.registerListener(this)
    }

    fun startUpdate(info: AppUpdateInfo, type: Int) {
        // snackbarDelay is passed as the request code of the update flow, which comes back in the
        // activity's result callback.
        appUpdateManager.startUpdateFlowForResult(info, type, activity, snackbarDelay)
        this.installMode = type
    }

    /**
     * Only FAILED and DOWNLOADED are handled; other install statuses are ignored.
     */
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.FAILED -> {
                // Snackbar needs a view inside the activity's hierarchy: the content view.
                val view = activity.findViewById<View>(android.R.id.content)
                val snackbar = Snackbar.make(view,
                        view.resources.getText(R.string.update_failed), Snackbar.LENGTH_INDEFINITE)
                val snackbarView = snackbar.view as ViewGroup
                // The first child of the snackbar view is relied on to be its
                // SnackbarContentLayout, to reach the message view.
                val textView = snackbarView.getChildAt(0) as SnackbarContentLayout
                textView.messageView.setTextColor(Color.WHITE)
                snackbar.show()
                Logger.instance.w("Update installation failed with result code: " + state.installErrorCode())
            }
            InstallStatus.DOWNLOADED -> showDownloadedSnackbar()
        }
    }

    fun showDownloadedSnackbar() {
        val view = activity.findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(view,
                view.resources.getText(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)
        // The snackbar stays until the restart action is tapped, which calls completeUpdate to
        // install the download.
        snackbar.setAction(snackbar.context.getText(R.string.restart)) { v ->  onRestartClicked() }
        val snackbarView = snackbar.view as ViewGroup
        val textView = snackbarView.getChildAt(0) as SnackbarContentLayout
        textView.actionView.setTextColor(Color.WHITE)
        snackbar.show()
    }

    private fun onRestartClicked() {
        appUpdateManager.completeUpdate()
    }
}
