package com.evsanor.pressreader.android.oem

/**
 * What the launch flow asks the main activity to show around onboarding: sign-up, the intro, a
 * destination screen, the free-trial notice. Each event is acted on once; handled marks that.
 */
sealed class OnboardingEvent {
    var handled = false

    class SignUpEvent(val showSkipButton: Boolean) : OnboardingEvent()
    class ShowHomeEvent : OnboardingEvent()
    class DestinationEvent(val destination: String) : OnboardingEvent()
    class ShowIntroEvent : OnboardingEvent()
    class OnboardingReenableEvent : OnboardingEvent()
    class FreeTrialEvent(val isExpired: Boolean, val daysLeft: Long, val dismissed: Boolean) : OnboardingEvent()
    class ResetEvent : OnboardingEvent()
}
