/*
 * Registers the device in the background as a Callable. It passes the presenter's service URL and
 * the request result's text to registerDevice, and returns whatever that call gives back.
 */
package app.auth2;

import java.util.concurrent.Callable;

import app.catalog4.RequestResult;

public final class ServiceQueryTask implements Callable<Object> {
    public final RequestResult request;
    public final AuthorizationPresenter session;

    public ServiceQueryTask(AuthorizationPresenter session, RequestResult request) {
        this.session = session;
        this.request = request;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AuthorizationPresenter session = this.session;
        RequestResult request = this.request;
        // The result's text field is the value sent to registerDevice.
        return session.authorizationService.registerDevice(session.getServiceUrl(), request.text);
    }
}
