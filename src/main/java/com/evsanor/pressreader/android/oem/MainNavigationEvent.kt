package com.evsanor.pressreader.android.oem

/** Where the launch flow sends the main activity next. */
sealed class MainNavigationEvent {
    /** The sign-in screen; it may be skipped when signing in is not required. */
    class OpenAuthorization(val canSkip: Boolean) : MainNavigationEvent()
    class OpenNextScreen : MainNavigationEvent()
    class CloseScreen : MainNavigationEvent()
    class OpenDestination(val destination: String) : MainNavigationEvent()
}
