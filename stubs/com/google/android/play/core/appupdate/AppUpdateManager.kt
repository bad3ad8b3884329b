// Stand-in for Play Core's AppUpdateManager (not served by Maven Central): it reports that no
// update is available and starts no flow.
package com.google.android.play.core.appupdate

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.InstallStateUpdatedListener

class AppUpdateManager {
    val listeners = ArrayList<InstallStateUpdatedListener>()

    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo())

    fun registerListener(listener: InstallStateUpdatedListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners.remove(listener)
    }

    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int): Boolean = false

    fun completeUpdate(): Task<Unit?> = Task(null)
}

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: android.content.Context): AppUpdateManager = AppUpdateManager()
}
