package com.evsanor.pressreader.android.oem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.UserSettings
import com.evsanor.pressreader.android.core.ServiceManager
import config.AppConfiguration
import launch.SignInState

/**
 * The launch flow of the main activity: consent, sign-in when the app requires it, then the app's
 * screens. Each step moves the sign-in state; screens are opened through navigation events.
 */
class MainViewModel(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    private val serviceManager: ServiceManager
) : ViewModel() {

    val signInState = MutableLiveData<SignInState>()
    val navigationEvent = MutableLiveData<MainNavigationEvent>()

    fun isAuthorized(): Boolean = serviceManager.defaultService?.isRegisteredUser() == true

    /** The app can go on once a service is there to read from. */
    fun canProceed(): Boolean = serviceManager.defaultService != null

    fun needsLoading(): Boolean = !canProceed()

    /** Moves to the next step of the launch flow. */
    fun continueFlow() {
        signInState.value = when {
            !userSettings.preferences.getBoolean(GDPR_ACCEPTED, false) -> SignInState.GDPR
            needsLoading() -> SignInState.Loading
            appConfiguration.oemParams.loginRequired && !isAuthorized() -> SignInState.Authorization
            else -> SignInState.Closed
        }
    }

    fun continueAfterUpdate() = continueFlow()

    fun openDestination(destination: String) {
        navigationEvent.value = MainNavigationEvent.OpenDestination(destination)
    }

    /** Runs a step of the flow that another screen finished. */
    fun execute(task: Runnable) = task.run()

    companion object {
        const val GDPR_ACCEPTED = "GdprAccepted"
    }
}
