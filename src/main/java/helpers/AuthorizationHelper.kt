package helpers

import app.auth2.AuthorizationPresenter

/** Holds the presenter whose authorization it helps with. */
class AuthorizationHelper(val presenter: AuthorizationPresenter)
