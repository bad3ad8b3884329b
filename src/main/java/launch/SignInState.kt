package launch

/**
 * Where the launch flow stands: the splash is loading, sign-in buttons are shown, the GDPR
 * consent is asked, or the flow is done and the app's screens are open.
 */
enum class SignInState {
    Loading,
    Authorization,
    GDPR,
    Closed
}
