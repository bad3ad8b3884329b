/*
 * Deferred action that asks the presenter's authorization service to authorize the stored user
 * name and password for the current service and device.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import functions.CheckedAction;

public final class AuthorizationTask implements CheckedAction {
    public AuthorizationTask(AuthorizationPresenter authorizationPresenter, String string, String string2) {
        this.presenter = authorizationPresenter;
        this.userName = string;
        this.password = string2;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    public final String password;

    @Override
    public final void run() throws InvalidResponseException {
        // The service id and device id are read when run executes, not when the task is built; an
        // InvalidResponseException propagates to the caller.
        presenter.authorizationService.authorize(presenter.getServiceId(), presenter.generalInfo.deviceId, userName, password);
    }
}
