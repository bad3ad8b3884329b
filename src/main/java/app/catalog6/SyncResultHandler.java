/*
 * Success and error consumers for service pairing, reached through ON_SUCCESS and ON_ERROR. On
 * success the paired service's catalog is registered with forceClean true; on error the throwable
 * is only logged.
 */
package app.catalog6;

import app.events.ServicePairEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import logging.Logger;

public final class SyncResultHandler implements io.reactivex.rxjava3.functions.Consumer {
    public static final SyncResultHandler ON_SUCCESS = new SyncResultHandler(0);
    public static final SyncResultHandler ON_ERROR = new SyncResultHandler(1);

    public final int kind;

    public SyncResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object p0) {
        switch (kind) {
            case 0: {
                // With true, an already registered manager is not recreated; it gets
                // setForceRefresh(true) instead.
                final ServicePairEvent event = (ServicePairEvent) p0;
                final CompositeDisposable disposables = CatalogRegistry.disposables;
                // The paired service's catalog is registered and read from the server.
                CatalogRegistry.getOrCreateCatalog(event.service, true);
                break;
            }
            default: {
                final Throwable t = (Throwable) p0;
                // The error is not retried.
                Logger.log(t);
                break;
            }
        }
    }
}
