/*
 * Error callback that ignores the error itself and reports an authorization failure for the
 * presenter's current service id and the captured user name.
 */
package app.auth2;

import functions.Consumer3;

public final class AuthErrorConsumer implements Consumer3 {
    public AuthErrorConsumer(AuthorizationPresenter authorizationPresenter, String string) {
        this.presenter = authorizationPresenter;
        this.userName = string;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    @Override
    public final void accept(Object object) {
        // The service id is read when the error arrives, not when the consumer is built.
        presenter.onAuthorizationFailed(presenter.getServiceId(), userName);
    }
}
