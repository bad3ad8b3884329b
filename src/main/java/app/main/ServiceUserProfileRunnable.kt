package app.main

import app.actions.CompletionAction
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main

/**
 * Loads the profile for the given service, which may be null, with flags true and false.
 */
class ServiceUserProfileRunnable(activity: Main, service: Service?) :
    CompletionAction {
    val activity: Main = activity
    val service: Service? = service
    override fun run() {
        activity.userProfileRepository.getProfile(service, true, false)
    }
}
