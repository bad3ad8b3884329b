package launch

import android.os.Bundle
import androidx.lifecycle.Observer
import app.main.MainViewModelRunnable
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.MainNavigationEvent
import push.PushSubscriptionDialogFragment
import splash.WelcomeFragment

/** Opens what the launch flow asks for in the main activity's routers. */
class NavigationEventHandler(private val main: Main) : Observer<MainNavigationEvent?> {
    override fun onChanged(value: MainNavigationEvent?) {
        when (value) {
            is MainNavigationEvent.OpenAuthorization -> main.navigationController.openAuthorization(
                main.dialogRouterFragment,
                Bundle().apply { putBoolean("can_skip", value.canSkip) },
                main.loginRequestCode
            )
            is MainNavigationEvent.OpenNextScreen -> main.viewModel.continueFlow()
            is MainNavigationEvent.CloseScreen -> main.dialogRouterFragment.popFragment()
            // The destination ends the launch flow: the splash is passed and the start screen opens.
            is MainNavigationEvent.OpenDestination -> {
                main.openStartScreen()
                main.viewModel.splash.markSplashPassed()
            }
            is MainNavigationEvent.OpenWelcome ->
                main.dialogRouterFragment.pushFragment(WelcomeFragment().apply { listener = main })
            // The answer comes back as the onboarding request's result (Main.handleOnboardingResult).
            is MainNavigationEvent.OpenPushOptIn -> main.dialogRouterFragment.pushFragment(
                PushSubscriptionDialogFragment().apply {
                    listener = main
                    arguments = Bundle().apply { putInt("requestForResult", main.onboardingRequestCode) }
                })
            is MainNavigationEvent.CheckAccess -> MainViewModelRunnable(main, main.viewModel.splash).run()
            null -> Unit
        }
    }
}
