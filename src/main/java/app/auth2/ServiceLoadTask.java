/*
 * Runs on a background thread through Callable to register by key, logging out a current service
 * first. It deauthorizes any given service, then calls registerByKey with the presenter's service
 * URL, the default service name and the stored credentials. It returns the registration result.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class ServiceLoadTask implements Callable<Object> {
    public final String password;
    public final AuthorizationPresenter session;
    public final Service service;
    public final String username;

    public ServiceLoadTask(AuthorizationPresenter session, Service service, String username, String password) {
        this.session = session;
        this.service = service;
        this.username = username;
        this.password = password;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InvalidResponseException {
        AuthorizationPresenter session = this.session;
        Service service = this.service;
        // A null service means there is no existing session to end, so registration goes straight
        // ahead.
        if(service != null) {
            session.authorizationService.deauthorize(service, false);
        }

        // An InvalidResponseException from registration propagates out of call() to whoever runs
        // the task.
        return session.authorizationService.registerByKey(session.getServiceUrl(), session.generalInfo.defaultServiceName, this.username, this.password);
    }
}
