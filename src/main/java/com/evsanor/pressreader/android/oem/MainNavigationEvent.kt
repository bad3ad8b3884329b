package com.evsanor.pressreader.android.oem

/** Where the launch flow sends the main activity next. */
sealed class MainNavigationEvent {
    /** The sign-in screen; it may be skipped when signing in is not required. */
    class OpenAuthorization(val canSkip: Boolean) : MainNavigationEvent()
    class OpenNextScreen : MainNavigationEvent()
    class CloseScreen : MainNavigationEvent()
    class OpenDestination(val destination: String) : MainNavigationEvent()
    /** The welcome screen of the first launch. */
    class OpenWelcome : MainNavigationEvent()
    /** The question whether the reader wants push notifications. */
    class OpenPushOptIn : MainNavigationEvent()
    /** The splash's access check decides where the start goes (app.main.MainViewModelRunnable). */
    class CheckAccess : MainNavigationEvent()
}
