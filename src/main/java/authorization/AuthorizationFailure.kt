package authorization

/** The authorization screen handed to the sign-in checker, so its failure steps can reach the screen. */
typealias AuthorizationFailure = app.dispatch.DispatchCallback
