/*
 * A Callable that, when called, sends the given ServerRequest to the service with the default
 * timeout. It then wraps the request's currentElement in an Optional, so the request runs on
 * whichever thread invokes call.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import app.account.Optional;

public final class DeferredLoadCallable implements Callable {
    public final ServerRequest request;
    public final Service service;

    public DeferredLoadCallable(ServerRequest request, Service service) {
        this.request = request;
        this.service = service;
    }

    @Override
    public final Object call() {
        ServerRequest xmlRequest = this.request;
        xmlRequest.sendRequestWithDefaultTimeout(this.service, null);
        return Optional.of(xmlRequest.currentElement);
    }
}
