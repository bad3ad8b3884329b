/*
 * Error callback that hands the throwable to the presenter, together with a new AuthorizationTask
 * holding the same credentials, so the presenter receives an action that repeats the authorize
 * call.
 */
package app.auth2;

import functions.Consumer3;

public final class AuthErrorHandler implements Consumer3 {
    public AuthErrorHandler(AuthorizationPresenter authorizationPresenter, String string, String string2) {
        this.presenter = authorizationPresenter;
        this.userName = string;
        this.password = string2;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    public final String password;

    @Override
    public final void accept(Object object) {
        // The cast assumes this consumer only receives Throwables.
        presenter.handleError((Throwable)object, new AuthorizationTask(presenter, userName, password));
    }
}
