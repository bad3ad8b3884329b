// Stand-in for Play Core's in-app update info (not served by Maven Central): with no Play Store on
// this machine, no update is ever available.
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo {
    fun updateAvailability(): Int = UpdateAvailability.UPDATE_NOT_AVAILABLE
    fun updatePriority(): Int = 0
    fun isUpdateTypeAllowed(type: Int): Boolean = false
    fun clientVersionStalenessDays(): Int? = null
    fun installStatus(): Int = InstallStatus.UNKNOWN
}
