/*
 * Consumer with two modes. Zero records a loaded Service as the presenter's current service and
 * continues if the service is already authorized. Any other mode pushes a Resource status into a
 * LiveValue.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.Service;

import functions.Consumer3;
import observable.LiveValue;
import app.account.Resource;

public final class ServiceConsumer implements Consumer3 {
    public ServiceConsumer(Object object, int n) {
        this.mode = n;
        this.target = object;
    }

    public final int mode;

    public final Object target;

    @Override
    public final void accept(Object object) {
        int n = this.mode;
        if (n != 0) {
            LiveValue liveValue = (LiveValue)this.target;
            liveValue.update((Resource.Status)object);
        } else {
            AuthorizationPresenter authorizationPresenter = (AuthorizationPresenter)this.target;
            Service service = (Service)object;
            // The service is stored even when it is not authorized, so later handlers that read
            // currentService act on it.
            authorizationPresenter.currentService = service;
            // For an unauthorized service this consumer does nothing more.
            if (service.isAuthorized()) {
                authorizationPresenter.onServiceReady(true, service);
            }
        }
    }
}
