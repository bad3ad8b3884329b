/*
 * Requests the user profile for the stored service through the Main activity's profile repository
 * when run as an Rx Action.
 */
package app.main

import io.reactivex.rxjava3.functions.Action
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main

class ServiceUserProfileRunnable(activity: Main, service: Service?) :
    Action {
    val activity: Main = activity
    val service: Service? = service
    override fun run() {
        // A null service makes run() return without any request.
        activity.userProfileRepository.getProfile(service ?: return, true, false)
    }
}
