package authorization

/** The authorization screen's view model, written as LoginPresenter. */
typealias AuthorizationViewModel = LoginPresenter
