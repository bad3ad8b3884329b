package app.main

import io.reactivex.rxjava3.functions.Action
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.SplashViewModel

/**
 * Requests the onboarding access status and routes startup from it; skipped once the activity is
 * finishing.
 */
class MainViewModelRunnable(activity: Main, private val splashViewModel: SplashViewModel) : Action {
    val activity: Main = activity
    override fun run() {
        if (!activity.isFinishing) {
            splashViewModel.requestAccessStatus(StartupRouteHandler(splashViewModel))
        }
    }
}
