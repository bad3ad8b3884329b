package startup

/** Hears, at start-up, that no service is authorized (instead of the presenter opening a dialog). */
interface StartupAuthorizationListener {
    fun onNotAuthorized()
}
