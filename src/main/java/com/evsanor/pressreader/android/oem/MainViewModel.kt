package com.evsanor.pressreader.android.oem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di4.AppContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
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
            needsLoading() -> SignInState.Loading.also { registerDevice() }
            appConfiguration.oemParams.loginRequired && !isAuthorized() -> SignInState.Authorization
            else -> SignInState.Closed
        }
    }

    fun continueAfterUpdate() = continueFlow()

    private var registration: Disposable? = null

    /** With no stored service the device registers with the default one, then the flow goes on. */
    private fun registerDevice() {
        if (registration != null) return
        registration = Single.fromCallable { AppContainer.peekInstance().accountManager.getDefaultService() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { registration = null }
            .subscribe({ continueFlow() }, { Timber.e(it) })
    }

    override fun onCleared() {
        registration?.dispose()
    }

    fun openDestination(destination: String) {
        navigationEvent.value = MainNavigationEvent.OpenDestination(destination)
    }

    /** Runs a step of the flow that another screen finished. */
    fun execute(task: Runnable) = task.run()

    companion object {
        const val GDPR_ACCEPTED = "GdprAccepted"
    }
}
