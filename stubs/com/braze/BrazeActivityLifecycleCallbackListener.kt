// Stand-in for the Braze SDK's BrazeActivityLifecycleCallbackListener: the activity callbacks that
// open and close Braze sessions and register in-app messages; it counts the activities started.
package com.braze

import android.app.Activity
import android.app.Application
import android.os.Bundle

class BrazeActivityLifecycleCallbackListener(
    val sessionHandlingEnabled: Boolean,
    val registerInAppMessageManager: Boolean
) : Application.ActivityLifecycleCallbacks {
    var startedActivities = 0
        private set

    override fun onActivityStarted(activity: Activity) {
        if (sessionHandlingEnabled) startedActivities++
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
