/*
 * Re-checks update info against InAppUpdater.installMode. For a flexible flow it re-shows the
 * restart snackbar once the download is done. For an immediate flow it resumes a
 * developer-triggered update still in progress. appUpdateInfo must be non-null on these paths,
 * since !! throws.
 */
package app.account

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateStateListener(val updater: InAppUpdater) : Function1<AppUpdateInfo?, Unit> {

    override fun invoke(appUpdateInfo: AppUpdateInfo?) {
        if(updater.installMode == AppUpdateType.FLEXIBLE) {
            if(appUpdateInfo!!.installStatus() == InstallStatus.DOWNLOADED) {
                updater.showDownloadedSnackbar()
            }
        } else {
            if (updater.installMode == AppUpdateType.IMMEDIATE && appUpdateInfo!!.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updater.startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
            }
        }
    }
}
