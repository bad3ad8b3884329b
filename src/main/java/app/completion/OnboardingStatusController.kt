/*
 * Keeps onboarding completion in step between the backend, user preferences and a UI callback. The
 * singleton subscribes to ServicePairEvent on the main thread when it is built and hands each
 * event to OnboardingTrigger. The trigger may call checkStatus, whose result goes through
 * StatusReporter into applyStatus. applyStatus writes the preferences and then invokes
 * completionCallback. resolveStatus goes the other way: it reads the preference and posts the
 * chosen status for the current service.
 */
package app.completion

import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import app.di4.AppContainer
import app.events.ServicePairEvent
import on.EventBus
import app.utils.subscribeLoggingErrors
import timber.log.Timber

internal class OnboardingStatusController {
    /**
     * Until a caller replaces this, results from applyStatus and resolveStatus are dropped.
     */
    var completionCallback : (Boolean) -> Unit = IgnoreBooleanCallback.instance // callback for the status change event
    internal val disposables = CompositeDisposable() // disposable for the subscriptions

    init {
        // Events are observed on the main thread, so the trigger, its preference reads and any
        // synchronous UNKNOWN completion all run there.
        val observableCompleted = EventBus.instance.observe(ServicePairEvent::class.java).observeOn(AndroidSchedulers.mainThread())
        val onboardingTrigger = OnboardingTrigger(this)
        disposables.add(observableCompleted.subscribe { onboardingTrigger(it) })
    }

    fun checkStatus(service : Service?, disposable : CompositeDisposable, completion: (CompletionStatus) -> Unit) // fetch the status from the backend, a failed fetch reports UNKNOWN
    {
        if(service != null) {
            val single = OnboardingApi().fetchStatus()
                    .observeOn(AndroidSchedulers.mainThread())
            // Adding the observer to the caller's CompositeDisposable lets the caller cancel a
            // pending fetch by disposing it.
            val observer = ConsumerSingleObserver<CompletionStatus>({ status -> completion(status) }, ErrorLogger.instance)
            single.subscribe(observer)
            disposable.add(observer)
        } else {
            // With no service, the completion runs at once on the calling thread, which leads to
            // the reset branch of applyStatus.
            completion(CompletionStatus.UNKNOWN)
        }
    }

    fun resolveStatus(cancelled : Boolean) // determine what status we should send to the backend based on whether the user completed or cancelled onboarding
    {
        // The stored preference wins. Passed with cancelled true gives COMPLETED, not passed with
        // cancelled true gives CANCELLED_OR_ABORTED, and not passed with cancelled false gives
        // UNKNOWN, which is never posted.
        var status = if(AppContainer.peekInstance().userPreferences.isOnboardingPassed) CompletionStatus.COMPLETED else if(cancelled) CompletionStatus.CANCELLED_OR_ABORTED else CompletionStatus.UNKNOWN
        if(status != CompletionStatus.UNKNOWN)
        {
            disposables.add(OnboardingApi().postCurrentStatus(status).subscribeLoggingErrors())
        }
        if(cancelled) // notify the callback only when we are actually cancelling onboarding
        {
            completionCallback.invoke(cancelled)
        }
    }

    fun onIntroDismissed() = resolveStatus(true)

    fun applyStatus(status: CompletionStatus) {
        // Every other status, UNKNOWN included, resets onboarding.
        if(status == CompletionStatus.COMPLETED) // write completion status to userpreferences
        {
            AppContainer.peekInstance().userPreferences.setOnboardingPassed()
        }
        else
        {
            val userPreferences = AppContainer.peekInstance().userPreferences
            userPreferences.clearOnboarding()
            // The flag is written as well as cleared. apply() updates the in-memory preferences at
            // once and writes to disk later.
            userPreferences.preferences.edit().putBoolean("is_onboarding_passed", false).apply()
            userPreferences.notifyOnboardingReset()
        }
        // For example, UNKNOWN and COMPLETED both invoke the callback with false.
        completionCallback.invoke(status == CompletionStatus.CANCELLED_OR_ABORTED)// tell the callback whether the status is CANCELLED_OR_ABORTED
    }

    /**
     * The instance is built when the companion is first used, and that runs the init subscription.
     * getInstance throws instead of returning null.
     */
    companion object InstanceAccessor {
        private var instance : OnboardingStatusController? = OnboardingStatusController()

        val accessor: OnboardingStatusController get() = getInstance()

        fun getInstance(): OnboardingStatusController {
            if(instance != null) {
                return instance!!
            } else {
                throw Exception("OnboardingStatusController: _instance is null")
            }
        }
    }
    /**
     * Default callback that accepts and discards the flag.
     */
    private class IgnoreBooleanCallback : (Boolean) -> Unit
    {
        override fun invoke(p1: Boolean) {
            // do nothing
        }
        companion object {
            val instance = IgnoreBooleanCallback()
        }
    }
    /**
     * Logs errors from checkStatus subscriptions at debug level through Timber.
     */
    private class ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Timber.d(e)
        }
        companion object {
            val instance = ErrorLogger()
        }
    }
}
