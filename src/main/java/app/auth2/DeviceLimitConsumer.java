/*
 * Error callback for authorizing one chosen service: it tags a device-limit error with the user
 * name, then passes the error and a retry action to the presenter.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

import functions.Consumer3;

public final class DeviceLimitConsumer implements Consumer3 {
    public DeviceLimitConsumer(AuthorizationPresenter authorizationPresenter, String string, String string2, String string3, String string4) {
        this.presenter = authorizationPresenter;
        this.userName = string;
        this.password = string2;
        this.email = string3;
        this.serviceName = string4;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    public final String password;

    public final String email;

    public final String serviceName;

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable)object;
        // The user name goes into the extras only for DeviceLimitException; any other error is
        // passed on unchanged.
        if (throwable instanceof DeviceLimitException) {
            ((DeviceLimitException)throwable).extras.putString("username", userName);
        }
        // The lambda repeats authorizeForService with the same four captured values, so the
        // presenter can run it again without rebuilding them.
        presenter.handleAuthorizationError(throwable, () -> presenter.authorizeForService(userName, password, email, serviceName));
    }
}
