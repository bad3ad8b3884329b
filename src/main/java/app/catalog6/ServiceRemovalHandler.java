/*
 * Two consumers, reached through the ON_REMOVE and NO_OP singletons. ON_REMOVE takes a
 * ServiceFlagEvent and drops the service's CatalogManager from CatalogRegistry. It releases the
 * manager, removes its entry and announces it with a CatalogEvent.
 */
package app.catalog6;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.pageslider.PageSliderController;

import app.events.CatalogEvent;
import app.events.ServiceFlagEvent;

import on.EventBus;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class ServiceRemovalHandler implements io.reactivex.rxjava3.functions.Consumer {

    public static final ServiceRemovalHandler ON_REMOVE = new ServiceRemovalHandler(0);
    public static final ServiceRemovalHandler NO_OP = new ServiceRemovalHandler(1);

    public final int kind;

    public ServiceRemovalHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object p0) {
        switch (kind) {
            case 0: {
                final ServiceFlagEvent event = (ServiceFlagEvent) p0;
                final CompositeDisposable disposables = CatalogRegistry.disposables;
                final Service service = event.service;
                // If no manager was registered, getOrCreateCatalog makes one first, so a manager
                // is still released and posted.
                final CatalogManager manager = CatalogRegistry.getOrCreateCatalog(service, false);
                manager.release();
                CatalogRegistry.catalogs.remove(service.serviceId);
                // The event is posted after removal, so listeners already find the service absent
                // from the registry.
                EventBus.bus.post(new CatalogEvent(manager));
                break;
            }
            default: {
                // only reads the page slider state, the value is not used
                final Object state = PageSliderController.sExecutor;
                break;
            }
        }
    }
}
