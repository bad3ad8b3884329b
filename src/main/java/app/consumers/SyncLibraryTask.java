/*
 * Runs as an RxJava Action that posts a SyncStartedEvent on the event bus and then asks the
 * catalog to sync with the given service.
 */
package app.consumers;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;

import app.util.SyncStartedEvent;
import io.reactivex.rxjava3.functions.Action;
import on.EventBus;

/** Syncs the library with one service; listeners learn first that a sync has started. */
public final class SyncLibraryTask implements Action {
    public final MyLibraryCatalog catalog;
    public final Service service;
    public final boolean ignoreRefreshTime;

    public SyncLibraryTask(MyLibraryCatalog catalog, Service service, boolean ignoreRefreshTime) {
        this.catalog = catalog;
        this.service = service;
        this.ignoreRefreshTime = ignoreRefreshTime;
    }

    @Override public final void run() {
        EventBus.post(new SyncStartedEvent());
        // The event is posted first, so subscribers see it even if this call throws; each run
        // passes two new empty lists, so no list is shared between runs.
        catalog.syncWithService(service, new ArrayList<>(), new ArrayList<>(), ignoreRefreshTime);
    }
}
