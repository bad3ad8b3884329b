package app.consumers;

import com.evsanor.pressreader.android.core.Service;
import functions.Mapper;
import reactive.AsyncJob;
import schedulers.WorkerPools;

/**
 * Maps each emitted Service to a background library sync job for the catalog; flag is always false
 * here.
 */
public final class ServiceRequestFunction implements Mapper {
    public final boolean flag;
    public final MyLibraryCatalog service;

    public ServiceRequestFunction(MyLibraryCatalog catalog) {
        this.service = catalog;
        this.flag = false;
    }

    @Override // functions.Mapper
    public final Object apply(Object o) {
        Service service1 = (Service) o;
        // ignoreErrors keeps one failing sync from ending the stream that feeds other services.
        return AsyncJob.create(new SyncLibraryTask(this.service, service1, this.flag)).runOn(WorkerPools.BACKGROUND).ignoreErrors();
    }
}
